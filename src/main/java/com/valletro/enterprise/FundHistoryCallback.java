/*
 * Receives the fund history reply: a ProductDetails with isComplete() true goes to the activity's
 * error display, and any other ProductDetails is posted to the UI thread for
 * FundHistoryUpdateRunnable. Results of other types are ignored, and exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.core.ProductDetails;

final class FundHistoryCallback extends ResultCallback {
    final EnterpriseFundHistoryActivity activity;

    FundHistoryCallback(EnterpriseFundHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        if (result instanceof ProductDetails) {
            final ProductDetails r = (ProductDetails) result;
            if (r.isComplete()) {
                activity.showResponseError(r.getMessage(), r.getDetail());
            } else {
                activity.runOnUiThread(new FundHistoryUpdateRunnable(this,r));
            }
        }
    }

    @Override
    public final void handleError(Exception e) {
        activity.showError(e);
    }
}
