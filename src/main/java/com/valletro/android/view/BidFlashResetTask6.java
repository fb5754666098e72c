/*
 * Clears the flash flag for bid queue cell 6, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask6 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask6(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[6] = false;
        this.view.invalidate();
    }
}
