/*
 * Clears the flash flag for bid queue cell 0, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask0 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask0(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[0] = false;
        this.view.invalidate();
    }
}
