/*
 * Runs on the UI thread to show the outcome of an order status edit. A valid result replaces any
 * open alertDialog with a request-received notice that is dismissed back to the activity; an
 * invalid one shows an error alert carrying the result's detail. In both cases the loading dialog
 * is dismissed last.
 */
package com.valletro.enterprise;

import com.valletro.android.AppUtil;
import com.valletro.callback.Validatable;
import com.valletro.getn.R;

final class OrderStatusEditResultRunnable implements Runnable {
    final OrderStatusEditCallback callback;
    final Object response;
    
    OrderStatusEditResultRunnable(OrderStatusEditCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        final Validatable orderResult = (Validatable) response;
        
        if (orderResult.isValid()) {
            // Cancelling first keeps only one notice open, since the field is then overwritten
            // with the new dialog.
            if (callback.activity.alertDialog != null) {
                callback.activity.alertDialog.cancel();
            }
            final String title = callback.activity.getString(R.string.enterprise_order_status_modify_order);
            final String msg = callback.activity.getString(R.string.enterprise_order_status_request_received);
            callback.activity.alertDialog = AppUtil.buildAlertDialog(callback.activity, title, msg, callback.activity.getString(R.string.ok));
            callback.activity.alertDialog.setOnDismissListener(callback.activity);
            callback.activity.alertDialog.show();
        } else {
            callback.activity.showAlertDialog(callback.activity.getString(R.string.enterprise_order_status_error_modify_order_title), orderResult.getDetail());
        }
        callback.activity.loadingDialog.dismiss();
    }
}
