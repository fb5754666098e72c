/*
 * Runs on the UI thread after a successful reload and only asks the order status screen to show
 * its cancel-order confirm dialog.
 */
package com.valletro.enterprise;

final class OrderStatusReloadRunnable implements Runnable
{
    final OrderStatusReloadListener listener;

    OrderStatusReloadRunnable(OrderStatusReloadListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // reload to refresh
        listener.activity.showCancelOrderConfirmDialog();
    }
}
