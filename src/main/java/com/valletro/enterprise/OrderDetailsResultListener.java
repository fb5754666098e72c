/*
 * Receives the order-details result for the details screen: an OrderRecord whose isComplete is
 * true closes the loading dialog and shows a response error, and while the screen is not finishing
 * the record is passed to OrderDetailsUpdater on the UI thread; exceptions go to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.OrderRecord;

/**
 * This class represents a listener for receiving the order details
 * 
 */
final class OrderDetailsResultListener extends ResultCallback
{
    final EnterpriseOrderStatusDetailsActivity activity;

    OrderDetailsResultListener(EnterpriseOrderStatusDetailsActivity activity)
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
                activity.loadingDialog.dismiss();
                String msg = response.getDetail();
                // A missing or empty detail falls back to the message, so in that case both
                // arguments of showResponseError are the message.
                if (msg == null || msg.length() == 0)
                {
                    msg = response.getMessage();
                }
                activity.showResponseError(response.getMessage(), msg);
            }
            if (!activity.isFinishing())
            {
                activity.runOnUiThread(new OrderDetailsUpdater(this, result));
            }

        }
    }

    @Override
    public void handleError(Exception e)
    {
        activity.showError(e);
    }

}
