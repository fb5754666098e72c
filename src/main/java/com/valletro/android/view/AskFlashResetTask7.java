/*
 * Clears the flash flag for ask queue cell 7, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask7 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask7(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[7] = false;
        this.view.invalidate();
    }
}
