/*
 * Clears the flash flag for bid queue cell 9, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask9 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask9(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[9] = false;
        this.view.invalidate();
    }
}
