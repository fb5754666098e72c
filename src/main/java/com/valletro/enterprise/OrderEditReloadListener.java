/*
 * Handles the reload result on the order edit screen: a SettlementResponse whose isComplete is
 * true is shown as a response error, otherwise, while the screen is not finishing,
 * OrderEditReloadRunnable is posted to the UI thread; other result types are ignored and
 * exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.SettlementResponse;

/**
 * This class represents a listener for reloading the order status
 * 
 */
final class OrderEditReloadListener extends ResultCallback
{
    final EnterpriseOrderStatusEditActivity activity;

    OrderEditReloadListener(EnterpriseOrderStatusEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result)
    {
        if (result instanceof SettlementResponse)
        {
            SettlementResponse response = (SettlementResponse) result;
            if (response.isComplete())
            {
                activity.showResponseError(response.getMessage(), response.getDetail());
            }
            else if (!activity.isFinishing())
            {
                activity.runOnUiThread(new OrderEditReloadRunnable(this));
            }
        }
    }

    @Override
    public void handleError(Exception e)
    {
        activity.showError(e);

    }

}
