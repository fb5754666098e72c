/*
 * Runs on the UI thread after a successful reload and only asks the edit screen to show its
 * confirm dialog.
 */
package com.valletro.enterprise;

final class OrderEditReloadRunnable implements Runnable
{
    final OrderEditReloadListener listener;

    OrderEditReloadRunnable(OrderEditReloadListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // reload the order details
        listener.activity.showConfirmDialog();
    }
}
