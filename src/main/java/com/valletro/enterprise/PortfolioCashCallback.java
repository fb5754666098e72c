/*
 * Receives cash summary results for EnterprisePortfolioActivity. A complete CashSummaryInfo whose
 * message is one of two specific strings triggers showErrorCode with that message. The result is
 * still posted to PortfolioCashUpdateRunnable on the UI thread unless the activity is finishing.
 * Exceptions go to the activity's static showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.core.CashSummaryInfo;

final class PortfolioCashCallback extends ResultCallback {
    final EnterprisePortfolioActivity activity;
    
    PortfolioCashCallback(EnterprisePortfolioActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object result) {
        if (result instanceof CashSummaryInfo) {
            final CashSummaryInfo cashInfo = (CashSummaryInfo) result;
            
            if (cashInfo.isComplete()
                && ("Another user login this account!".equals(cashInfo.getMessage()) || "SEE520".equals(cashInfo.getMessage()))) {
                EnterprisePortfolioActivity.showErrorCode(activity, cashInfo.getMessage());
            }
            
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new PortfolioCashUpdateRunnable(this, result));
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        EnterprisePortfolioActivity.showError(activity, e);
    }
}
