/*
 * Clears the flash flag for ask queue cell 2, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask2 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask2(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[2] = false;
        this.view.invalidate();
    }
}
