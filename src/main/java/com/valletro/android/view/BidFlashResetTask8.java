/*
 * Clears the flash flag for bid queue cell 8, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask8 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask8(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[8] = false;
        this.view.invalidate();
    }
}
