/*
 * Clears the flash flag for bid queue cell 1, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask1 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask1(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[1] = false;
        this.view.invalidate();
    }
}
