/*
 * Clears the flash flag for bid queue cell 2, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask2 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask2(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[2] = false;
        this.view.invalidate();
    }
}
