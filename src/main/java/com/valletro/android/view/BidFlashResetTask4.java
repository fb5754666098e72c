/*
 * Clears the flash flag for bid queue cell 4, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask4 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask4(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[4] = false;
        this.view.invalidate();
    }
}
