/*
 * Handles the order status list result: an OrderDetail whose isComplete is true closes the loading
 * dialog and shows a response error, and otherwise, while the screen is not finishing,
 * OrderStatusListUpdater is posted to the UI thread to rebuild the list.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.OrderDetail;

/**
 * This class represents a server listener for retrieving the order status
 * 
 */
final class OrderStatusListListener extends ResultCallback
{
    final EnterpriseOrderStatusActivity activity;

    OrderStatusListListener(EnterpriseOrderStatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result)
    {
        if (result instanceof OrderDetail)
        {
            OrderDetail response = (OrderDetail) result;
            if (response.isComplete())
            {
                activity.loadingDialog.dismiss();
                activity.showResponseError(response.getMessage(), response.getDetail());
            }
            else if (!activity.isFinishing())
            {
                activity.runOnUiThread(new OrderStatusListUpdater(this, result));
            }
        }
    }

    @Override
    public void handleError(Exception e)
    {
        // On failure the loading dialog, if one exists, is closed before the error is shown.
        if (activity.loadingDialog != null)
        {
            activity.loadingDialog.dismiss();
        }
        activity.showError(e);
    }

}
