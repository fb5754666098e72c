/*
 * Receives an OrderResponse for EnterprisePortfolioActivity and shows an error code when a
 * complete response carries one specific message. The UI-thread post uses PortfolioNoOpRunnable,
 * which does nothing, so showing the error code is the only visible effect of a success;
 * exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.OrderResponse;

final class PortfolioSessionCallback extends ResultCallback {
    final EnterprisePortfolioActivity activity;
    
    PortfolioSessionCallback(EnterprisePortfolioActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object result) {
        if (result instanceof OrderResponse) {
            final OrderResponse orderResponse = (OrderResponse) result;
            
            if (orderResponse.isComplete() && "SEE520".equals(orderResponse.getMessage())) {
                EnterprisePortfolioActivity.showErrorCode(activity, orderResponse.getMessage());
            }
            
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new PortfolioNoOpRunnable(this, result));
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        EnterprisePortfolioActivity.showError(activity, e);
    }
}
