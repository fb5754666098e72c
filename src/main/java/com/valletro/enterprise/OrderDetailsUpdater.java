/*
 * Rebuilds the executed-trade list of the details screen from an OrderRecord on the UI thread,
 * sums quantity and price into an average executed price, and then shows the last record's details
 * when it is not complete.
 */
package com.valletro.enterprise;

import com.valletro.android.model.StockDetail2;
import com.valletro.callback.OrderRecord;

final class OrderDetailsUpdater implements Runnable
{
    final OrderDetailsResultListener listener;
    final Object response;

    OrderDetailsUpdater(OrderDetailsResultListener listener, Object response)
    {
        super();
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run()
    {
        int totalExecuted = 0;
        float totalConsideration = 0;
        int lastIndex = -1;
        OrderRecord res = (OrderRecord) response;
        int recCount = res.getStatusCode();
        listener.activity.transactionRecords.clear();
        // getStatusCode() serves as the record count, and reportCode(i) is called before each
        // record's values are read.
        for (int i = 0; i < recCount; ++i)
        {
            res.reportCode(i);
            StockDetail2 rec = new StockDetail2();

            rec.setWeight(res.getPrice());// weight = price
            rec.setLotSize((int) res.getUpdatedTime());// lotSize = qty

            // Records with a quantity of zero or less are left out of both the list and the
            // totals.
            if (rec.getLotSize() > 0)
            {
                listener.activity.transactionRecords.add(rec);

                totalExecuted = totalExecuted + rec.getLotSize();
                totalConsideration = totalConsideration + rec.getLotSize() * rec.getWeight();
            }
        }

        if (listener.activity.transactionRecords.size() != 0)
        {
            listener.activity.executedQty = totalExecuted;
            // A volume-weighted average: fills of 100 at 10.0 and 300 at 12.0 give 4600 over 400,
            // which is 11.5; the size check keeps totalExecuted above zero.
            listener.activity.executedPrice = totalConsideration / totalExecuted;
        }
        lastIndex = res.getStatusCode() - 1;
        res.reportCode(lastIndex);
        if (!res.isComplete())
        {
            EnterpriseOrderStatusDetailsActivity.showOrderDetails(listener.activity, res);
        }
    }
}
