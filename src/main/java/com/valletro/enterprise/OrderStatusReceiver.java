/*
 * Reacts to broadcast order responses for the order status screen. A status response replaces
 * activity.allOrders with copies of the StockDetail2 list in the "stock_list" extra, derives each
 * status text and color again from the activity's maps, refreshes the list and closes the loading
 * dialog; an order response shows a cancel-request-sent dialog. Intents without an action, or with
 * any other action, are ignored.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.AppUtil;
import com.valletro.android.model.StockDetail2;
import com.valletro.getn.R;

import java.util.ArrayList;

/**
 * This class represents the receiver for order status changes.
 * 
 */
final class OrderStatusReceiver extends BroadcastReceiver
{
    final EnterpriseOrderStatusActivity activity;

    OrderStatusReceiver(EnterpriseOrderStatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action == null)
        {
            return;
        }
        else if (action.equals("com.valletro.getn.action.EBROKER_ORDER_STATUS_RESPONSE")
                || action.equals("com.valletro.getn.action.TOPTRADER_ORDER_STATUS_RESPONSE"))
        {
            // retrieve and show order status
            ArrayList<StockDetail2> rl = (ArrayList<StockDetail2>) intent.getSerializableExtra("stock_list");
            // Retrieving order details, must reset original data
            activity.allOrders.clear();
            StockDetail2 rec = null;
            // Each item is copied field by field rather than added as is, so board and index come
            // from this activity's status maps, while fields such as tag, note and extra are not
            // carried over.
            for (int i = 0; i < rl.size(); ++i)
            {
                rec = (StockDetail2) rl.get(i);
                StockDetail2 o = new StockDetail2();
                o.setSymbol(rec.getSymbol());
                o.setSector(rec.getSector());
                o.setName(rec.getName());
                o.setWeight(rec.getWeight());
                o.setLotSize(rec.getLotSize());
                o.setRank(rec.getRank());
                o.setHalted(rec.isHalted());
                o.setIndustry(rec.getIndustry());
                // Ensure the correct order status text and corresponding color is shown
                String status = rec.getIndustry();
                int statusColor = 0;
                String statusText = (String) activity.statusTextMap.get(status);
                // Example: a status missing from statusTextMap gets empty text and the
                // enterprise_order_status_unknown color; a status present there is expected to
                // have a color in statusColorMap too.
                if (statusText == null)
                {
                    statusText = "";
                    statusColor = activity.getResources().getColor(R.color.enterprise_order_status_unknown);
                }
                else
                {
                    statusColor = ((Integer) activity.statusColorMap.get(rec.getIndustry())).intValue();
                }
                o.setBoard(statusText);
                o.setIndex(statusColor);

                o.setExchange(rec.getExchange());
                o.setIsin(rec.getIsin());
                o.setTimestamp(rec.getTimestamp());
                activity.allOrders.add(o);
                // The list is refreshed after each added order, so the screen updates once per
                // order.
                activity.refreshOrderList();
            }
            // An empty list skips the loop, so this refresh still runs once.
            if (rl.isEmpty())
            {
                activity.refreshOrderList();
            }
            // Order information received

            // dismiss loading dialog
            activity.loadingDialog.dismiss();
        }
        else if (action.equals("com.valletro.getn.action.EBROKER_ORDER_RESPONSE")
                || action.equals("com.valletro.getn.action.TOPTRADER_ORDER_RESPONSE"))
        {
            // notify order cancel request is sent
            activity.alertDialog = AppUtil.buildAlertDialog(activity, activity
                    .getString(R.string.enterprise_order_status_cancel_order), activity
                    .getString(R.string.enterprise_order_status_request_sent), activity.getString(R.string.ok));
            // The activity is the dismiss listener, so closing this dialog calls back into it.
            activity.alertDialog.setOnDismissListener(activity);
            activity.alertDialog.show();
        }
    }

}
