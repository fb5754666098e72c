/*
 * Clears the flash flag for bid queue cell 5, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask5 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask5(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[5] = false;
        this.view.invalidate();
    }
}
