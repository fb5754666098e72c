/*
 * Receives per-currency cash data for EnterprisePortfolioActivity. A complete QuoteData carrying
 * one specific message triggers showErrorCode. The result is then posted to
 * PortfolioCurrencyCashUpdateRunnable on the UI thread unless the activity is finishing, and
 * exceptions go to the activity's static showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.QuoteData;

final class PortfolioCurrencyCashCallback extends ResultCallback {
    final EnterprisePortfolioActivity activity;
    
    PortfolioCurrencyCashCallback(EnterprisePortfolioActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object result) {
        if (result instanceof QuoteData) {
            final QuoteData cashInfo = (QuoteData) result;
            
            // Only this one message is checked here, unlike the two messages checked for positions
            // and cash.
            if (cashInfo.isComplete() && "SEE520".equals(cashInfo.getMessage())) {
                EnterprisePortfolioActivity.showErrorCode(activity, cashInfo.getMessage());
            }
            
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new PortfolioCurrencyCashUpdateRunnable(this, result));
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        EnterprisePortfolioActivity.showError(activity, e);
    }
}
