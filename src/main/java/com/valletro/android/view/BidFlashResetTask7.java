/*
 * Clears the flash flag for bid queue cell 7, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class BidFlashResetTask7 implements Runnable {
    final BidQueueView view;
    
    BidFlashResetTask7(final BidQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[7] = false;
        this.view.invalidate();
    }
}
