/*
 * Shows the last record of an OrderRecord on the edit screen, on the UI thread.
 */
package com.valletro.enterprise;

import com.valletro.callback.OrderRecord;

final class OrderEditUpdater implements Runnable
{
    final OrderEditResultListener listener;
    final Object response;

    OrderEditUpdater(OrderEditResultListener listener, Object response)
    {
        super();
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run()
    {
        OrderRecord res = (OrderRecord) response;
        // getStatusCode() serves as the record count, so a count of 0 passes -1 to reportCode.
        int lastIndex = res.getStatusCode() - 1;
        res.reportCode(lastIndex); // move to the last record
        listener.activity.showOrderDetail(res);
    }
}
