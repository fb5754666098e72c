/*
 * Receives position results for EnterprisePortfolioActivity. A complete PositionRecord whose
 * message is either of two specific strings triggers showErrorCode. The record is still posted to
 * PortfolioUpdateRunnable on the UI thread unless the activity is finishing. Exceptions go to the
 * activity's static showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.PositionRecord;

final class PortfolioResponseCallback extends ResultCallback {
    final EnterprisePortfolioActivity activity;
    
    PortfolioResponseCallback(EnterprisePortfolioActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object result) {
        if (result instanceof PositionRecord) {
            final PositionRecord pos = (PositionRecord) result;
            
            if (pos.isComplete()
                && ("Another user login this account!".equals(pos.getMessage()) || "SEE520".equals(pos.getMessage()))) {
                EnterprisePortfolioActivity.showErrorCode(activity, pos.getMessage());
            }
            
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new PortfolioUpdateRunnable(this, result));
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        EnterprisePortfolioActivity.showError(activity, e);
    }
}
