/*
 * Rebuilds the order list of the order status screen from an OrderDetail on the UI thread: each
 * record becomes a StockDetail2 whose fields carry the order's values, its status is mapped to
 * display text and a color, and its order date is formatted. The list is refreshed as records are
 * added, and the loading dialog is closed at the end.
 */
package com.valletro.enterprise;

import com.valletro.android.model.StockDetail2;
import com.valletro.callback.OrderDetail;
import com.valletro.getn.R;

import java.util.ArrayList;
import java.util.Calendar;

final class OrderStatusListUpdater implements Runnable
{
    final OrderStatusListListener listener;
    final Object response;

    OrderStatusListUpdater(OrderStatusListListener listener, Object response)
    {
        super();
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run()
    {
        StockDetail2 rec = null;
        OrderDetail res = (OrderDetail) response;
        // getStatusCode() serves as the record count, and reportCode(i) is called before each
        // record's fields are read.
        int recCount = res.getStatusCode();
        listener.activity.allOrders.clear();
        new ArrayList<StockDetail2>();
        for (int i = 0; i < recCount; ++i)
        {
            res.reportCode(i);
            rec = new StockDetail2();
            rec.setSymbol(res.getRemark());
            rec.setName(res.getAccountNo());
            rec.setSector(res.getSymbol());
            rec.setWeight(res.getPrice());
            rec.setLotSize(res.getFilledQty());
            rec.setRank(res.getQuantity());
            // Halted marks buy orders, those whose side is 'B', which OrderPriorityComparator
            // sorts ahead of the rest.
            rec.setHalted(res.getSide() == 'B');
            rec.setIndustry(res.getStatus());
            rec.setTag(res.getOrderType()); // the tag field holds the order type
            rec.setNote(res.getOrderId());

            // Convert the status code to its text, with corresponding color
            String status = res.getStatus();
            int statusColor = 0;
            String statusText = (String) listener.activity.statusTextMap.get(status);
            // A status missing from statusTextMap gets empty text and the unknown-status color; a
            // status found there is expected to have a color in statusColorMap as well.
            if (statusText == null)
            {
                statusText = "";
                statusColor = listener.activity.getResources().getColor(R.color.enterprise_order_status_unknown);
            }
            else
            {
                statusColor = ((Integer) listener.activity.statusColorMap.get(status)).intValue();
            }
            rec.setBoard(statusText);
            rec.setIndex(statusColor);

            Calendar date = res.getOrderDate();
            rec.setExchange(listener.activity.dateFormat.format(date.getTime()));
            rec.setIsin(listener.activity.timeFormat.format(date.getTime()));
            // The timestamp in milliseconds is what OrderValueComparator and
            // OrderPriorityComparator sort by, newest first.
            rec.setTimestamp(date.getTimeInMillis());

            rec.setExtra(listener.activity.dateFormat.format(date.getTime()) + " "
                    + listener.activity.timeFormat.format(date.getTime()));

            listener.activity.allOrders.add(rec);
            listener.activity.refreshOrderList();
        }

        // With no records the loop never refreshes, so this call still refreshes the now empty
        // list once.
        if (recCount <= 0)
        {
            listener.activity.refreshOrderList();
        }

        // Order information received
        listener.activity.loadingDialog.dismiss();

    }
}
