/*
 * Receives the reply to placing an order. A complete MessageResponse is reported with
 * showResponseError. Otherwise, unless the activity is finishing, TradingOrderDialogRunnable shows
 * the order-received dialog on the UI thread. Any exception, whatever its type, produces the same
 * network time-out alert.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.MessageResponse;
import com.valletro.getn.R;

final class TradingPlaceOrderCallback extends ResultCallback {
    final EnterpriseTradingActivity activity;

    TradingPlaceOrderCallback(EnterpriseTradingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object o) {
        // Other result types, including null, produce no feedback.
        if (o instanceof MessageResponse) {
            final MessageResponse response = (MessageResponse) o;
            if (response.isComplete()) {
                activity.showResponseError(response.getMessage(), response.getDetail());
            } else {
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new TradingOrderDialogRunnable(this, response));
                }
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        EnterpriseTradingActivity.showAlertDialog(activity,
            activity.getString(R.string.network_error_title), 
            activity.getString(R.string.network_error_place_order_time_out));
    }
}
