/*
 * Clears the flash flag for ask queue cell 4, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask4 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask4(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[4] = false;
        this.view.invalidate();
    }
}
