package com.valletro.android.view;

/**
 * Clears the trade view's trend flash, then invalidates the view so it redraws.
 */
final class TradeItemRefreshTask implements Runnable {
    final TradeItemView view;
    
    TradeItemRefreshTask(final TradeItemView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.clearTrendFlash();
        this.view.invalidate();
    }
}
