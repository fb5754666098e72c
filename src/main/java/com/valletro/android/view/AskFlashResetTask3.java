/*
 * Clears the flash flag for ask queue cell 3, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask3 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask3(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[3] = false;
        this.view.invalidate();
    }
}
