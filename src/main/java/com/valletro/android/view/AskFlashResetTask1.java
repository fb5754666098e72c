/*
 * Clears the flash flag for ask queue cell 1, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask1 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask1(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[1] = false;
        this.view.invalidate();
    }
}
