/*
 * Clears the flash flag for ask queue cell 9, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask9 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask9(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[9] = false;
        this.view.invalidate();
    }
}
