package com.valletro.android.view;

/**
 * Clears the flash on ask cell 0 after its delay, then redraws.
 */
final class AskFlashResetTask0 implements Runnable {
    final AskQueueView view;
    
    AskFlashResetTask0(final AskQueueView view) {
        super();
        this.view = view;
    }
    
    public final void run(){
        // Runs through View.postDelayed, so on the UI thread where the view reads the flag.
        this.view.cellFlashing[0] = false;
        this.view.invalidate();
    }
}
