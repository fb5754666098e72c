/*
 * Clears the flash flag for ask queue cell 6, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask6 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask6(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[6] = false;
        this.view.invalidate();
    }
}
