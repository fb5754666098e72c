/*
 * Opens the trading activity's confirm dialog on the UI thread once a settlement response
 * succeeds.
 */
package com.valletro.enterprise;

final class TradingRefreshRunnable implements Runnable {
    final TradingRefreshCallback callback;
    
    TradingRefreshRunnable(TradingRefreshCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.activity.showConfirmDialog();
    }
}
