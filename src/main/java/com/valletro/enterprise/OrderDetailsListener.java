/*
 * Keeps the cancel response for the order details screen: a CancelResponse whose isComplete is
 * true is shown as a response error, and while the screen is not finishing the response is stored
 * in activity.transactions; other result types are ignored and exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.CancelResponse;

/**
 * This class represents the listener class for order details
 * 
 */
final class OrderDetailsListener extends ResultCallback
{
    final EnterpriseOrderStatusDetailsActivity activity;

    OrderDetailsListener(EnterpriseOrderStatusDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result)
    {
        if (result instanceof CancelResponse)
        {
            CancelResponse response = (CancelResponse) result;
            if (response.isComplete())
            {
                activity.showResponseError(response.getMessage(), response.getDetail());
            }
            if (!activity.isFinishing())
            {
                activity.transactions = response;
            }
        }
    }

    @Override
    public void handleError(Exception e)
    {
        activity.showError(e);
    }

}
