/*
 * Runs on the UI thread to pass a PositionRecord received by PortfolioResponseCallback to the
 * activity's static updatePosition.
 */
package com.valletro.enterprise;

import com.valletro.callback.PositionRecord;

final class PortfolioUpdateRunnable implements Runnable {
    final PortfolioResponseCallback callback;
    final Object response;
    
    PortfolioUpdateRunnable(PortfolioResponseCallback callback, Object response) {
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public void run() {
        // The cast holds because the callback posts only PositionRecord results.
        final PositionRecord pos = (PositionRecord) response;
        EnterprisePortfolioActivity.updatePosition(callback.activity, pos);
    }
}
