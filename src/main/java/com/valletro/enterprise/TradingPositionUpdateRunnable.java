/*
 * Runs on the UI thread to pass a PositionRecord from TradingOrderCallback to the activity's
 * updatePositions.
 */
package com.valletro.enterprise;

import com.valletro.callback.PositionRecord;

final class TradingPositionUpdateRunnable implements Runnable {
    final TradingOrderCallback callback;
    final Object response;
    
    TradingPositionUpdateRunnable(TradingOrderCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public void run() {
        // The cast holds because the callback posts only PositionRecord results.
        final PositionRecord po = (PositionRecord) response;
        callback.activity.updatePositions(po);
    }
}
