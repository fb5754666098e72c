/*
 * Handles the server result of a cancel-order request for the order status screen: a Validatable
 * result whose isComplete is true is shown as a response error, any Validatable result is passed
 * to CancelOrderRunnable on the UI thread while the screen is not finishing, other result types
 * are ignored, and exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.Validatable;

/**
 * This class represents a calling server listener for cancelling an order
 * 
 */
final class CancelOrderListener extends ResultCallback
{
    final EnterpriseOrderStatusActivity activity;

    CancelOrderListener(EnterpriseOrderStatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result)
    {
        if (result instanceof Validatable)
        {
            Validatable response = (Validatable) result;
            if (response.isComplete())
            {
                activity.showResponseError(response.getMessage(), response.getDetail());
            }
            if (!activity.isFinishing())
            {
                activity.runOnUiThread(new CancelOrderRunnable(this, result));
            }
        }

    }

    @Override
    public void handleError(Exception e)
    {
        activity.showError(e);

    }

}
