/*
 * Clears the flash flag for ask queue cell 5, then invalidates the view so it redraws.
 */
package com.valletro.android.view;

final class AskFlashResetTask5 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask5(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        this.view.cellFlashing[5] = false;
        this.view.invalidate();
    }
}
