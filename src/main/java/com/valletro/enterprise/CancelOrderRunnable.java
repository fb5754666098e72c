/*
 * Finishes a cancel-order request on the UI thread: a valid response closes any open alert, asks
 * the activity to reload its orders and shows a request-received dialog, while an invalid one
 * shows its detail as an error; the loading dialog is closed in both cases.
 */
package com.valletro.enterprise;

import com.valletro.android.AppUtil;
import com.valletro.callback.Validatable;
import com.valletro.getn.R;

final class CancelOrderRunnable implements Runnable
{
    final CancelOrderListener listener;
    final Object response;

    CancelOrderRunnable(CancelOrderListener listener, Object response)
    {
        super();
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run()
    {
        // The cast holds when posted from CancelOrderListener, which passes only Validatable
        // results.
        Validatable rep = (Validatable) response;
        if (rep.isValid())
        {
            if ((listener.activity.alertDialog != null))
            {
                listener.activity.alertDialog.cancel();
            }
            listener.activity.requestOrders();
            listener.activity.alertDialog = AppUtil.buildAlertDialog(listener.activity, listener.activity
                    .getString(R.string.enterprise_order_status_cancel_order), listener.activity
                    .getString(R.string.enterprise_order_status_request_received), listener.activity
                    .getString(R.string.ok));
            // The activity is the dismiss listener, so closing this dialog calls back into it.
            listener.activity.alertDialog.setOnDismissListener(listener.activity);
            listener.activity.alertDialog.show();
        }
        else
        {
            // Show cancel failed error message
            listener.activity.showErrorMessage(rep.getDetail());
        }
        // Order cancellation response received

        // dismiss loading dialog
        listener.activity.loadingDialog.dismiss();
    }

}
