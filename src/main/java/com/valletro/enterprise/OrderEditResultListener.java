/*
 * Handles the order-edit result: an OrderRecord whose isComplete is true is shown as a response
 * error, otherwise, while the edit screen is not finishing, OrderEditUpdater is posted to the UI
 * thread with the record; other result types are ignored and exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.OrderRecord;

/**
 * This class represents a listener for editing order details
 * 
 */
final class OrderEditResultListener extends ResultCallback
{
    final EnterpriseOrderStatusEditActivity activity;

    OrderEditResultListener(EnterpriseOrderStatusEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result)
    {
        if (result instanceof OrderRecord)
        {
            OrderRecord response = (OrderRecord) result;
            if (response.isComplete())
            {
                activity.showResponseError(response.getMessage(), response.getDetail());
            }
            else if (!activity.isFinishing())
            {
                activity.runOnUiThread(new OrderEditUpdater(this, result));
            }
        }
    }

    @Override
    public void handleError(Exception e)
    {
        activity.showError(e);

    }

}
