/*
 * Clears the flash flag for ask queue cell 8, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask8 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask8(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[8] = false;
        this.view.invalidate();
    }
}
