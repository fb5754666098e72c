/*
 * Receives position results for EnterpriseTradingActivity. A complete PositionRecord is reported
 * through showResponseError. Either way, the record is posted to TradingPositionUpdateRunnable on
 * the UI thread unless the activity is finishing, and exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.PositionRecord;

final class TradingOrderCallback extends ResultCallback {
    final EnterpriseTradingActivity activity;
    
    TradingOrderCallback(EnterpriseTradingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object o) {
        // Results of other types are ignored.
        if (o instanceof PositionRecord) {
            final PositionRecord po = (PositionRecord) o;
            
            if (po.isComplete()) {
                activity.showResponseError(po.getMessage(), po.getDetail());
            }
            
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new TradingPositionUpdateRunnable(this, o));
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        activity.showError(e);
    }
}
