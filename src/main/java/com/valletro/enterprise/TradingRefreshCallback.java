/*
 * Receives a SettlementResponse for EnterpriseTradingActivity. A complete response shows an alert
 * built from its message and detail. Otherwise TradingRefreshRunnable opens the confirm dialog on
 * the UI thread unless the activity is finishing. Exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.SettlementResponse;

final class TradingRefreshCallback extends ResultCallback {
    final EnterpriseTradingActivity activity;
    
    TradingRefreshCallback(EnterpriseTradingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object o) {
        if (o instanceof SettlementResponse) {
            final SettlementResponse or = (SettlementResponse) o;
            if (or.isComplete()) {
                EnterpriseTradingActivity.showAlertDialog(activity, or.getMessage(), or.getDetail());
            } else {
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new TradingRefreshRunnable(this));
                }
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        activity.showError(e);
    }
}
