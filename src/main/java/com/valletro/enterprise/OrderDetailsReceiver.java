/*
 * Listens for broadcast order-details responses for the order details screen and hands the
 * OrderRecord carried in the "order_details" extra to
 * EnterpriseOrderStatusDetailsActivity.showOrderDetails.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.callback.OrderRecord;

/**
 * This class represents a receiver for order details
 * 
 */
final class OrderDetailsReceiver extends BroadcastReceiver
{
    final EnterpriseOrderStatusDetailsActivity activity;

    OrderDetailsReceiver(EnterpriseOrderStatusDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Intents without an action are ignored, and so is any action other than the two
        // order-details responses below.
        if (action == null)
        {
            return;
        }
        else if (action.equals("com.valletro.getn.action.EBROKER_ORDER_DETAILS_RESPONSE")
                || action.equals("com.valletro.getn.action.TOPTRADER_ORDER_DETAILS_RESPONSE"))
        {
            // The extra is cast without a check; if it is missing, null is passed to
            // showOrderDetails.
            OrderRecord response = (OrderRecord) intent.getSerializableExtra("order_details");
            EnterpriseOrderStatusDetailsActivity.showOrderDetails(activity, response);
        }
    }

}
