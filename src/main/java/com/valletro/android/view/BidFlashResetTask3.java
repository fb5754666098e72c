/*
 * Clears the flash flag for bid queue cell 3, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask3 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask3(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[3] = false;
        this.view.invalidate();
    }
}
