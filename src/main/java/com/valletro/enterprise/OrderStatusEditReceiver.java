/*
 * Reacts to broadcast order responses for EnterpriseOrderStatusEditActivity. Order-details actions
 * from either source pass the serialized OrderRecord to showOrderDetail; order actions replace the
 * activity's alertDialog with a request-sent notice whose dismissal is reported to the activity.
 * Intents with no action or any other action are ignored.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.AppUtil;
import com.valletro.callback.OrderRecord;
import com.valletro.getn.R;

final class OrderStatusEditReceiver extends BroadcastReceiver {
    final EnterpriseOrderStatusEditActivity activity;

    OrderStatusEditReceiver(EnterpriseOrderStatusEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.valletro.getn.action.EBROKER_ORDER_DETAILS_RESPONSE")
                || action.equals("com.valletro.getn.action.TOPTRADER_ORDER_DETAILS_RESPONSE")) {
                
                // Show order details
                final OrderRecord orderRecord = (OrderRecord) intent.getSerializableExtra("order_details");
                
                // The extra is cast directly, so a missing extra reaches showOrderDetail as null.
                activity.showOrderDetail(orderRecord);
            } else if (action.equals("com.valletro.getn.action.EBROKER_ORDER_RESPONSE")
                || action.equals("com.valletro.getn.action.TOPTRADER_ORDER_RESPONSE")) {

                // Show order result
                final String title = activity.getString(R.string.enterprise_order_status_modify_order);
                final String msg = activity.getString(R.string.enterprise_order_status_request_sent);
                activity.alertDialog = AppUtil.buildAlertDialog(activity, title, msg, activity.getString(R.string.ok));
                // The activity is the dismiss listener, so closing the notice calls back into it.
                activity.alertDialog.setOnDismissListener(activity);
                activity.alertDialog.show();
            }
        }
    }
}
