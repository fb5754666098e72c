package com.valletro.enterprise;

/**
 * Requests focus on the recorded box, then on the next one. Each reference is cleared after use,
 * so a task runs at most once.
 */
final class FocusRestoreTask implements Runnable {

    final LoginFieldWatcher watcher;

    FocusRestoreTask(LoginFieldWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        if (this.watcher.activity.unusedInputJ != null) {
            this.watcher.activity.unusedInputJ.requestFocus();
            this.watcher.activity.unusedInputJ = null;
        }
        if (this.watcher.activity.unusedInputK != null) {
            this.watcher.activity.unusedInputK.requestFocus();
            this.watcher.activity.unusedInputK = null;
        }
    }
}
