/*
 * Runs after LoginFieldWatcher has moved focus to the description text. It gives focus back to the
 * field the watcher recorded as focused, then to the next enabled field if one was recorded, so
 * the last request wins. Each reference is cleared once used, so a second run does nothing.
 */
package com.valletro.enterprise;

final class FocusRestoreTask implements Runnable {

    final LoginFieldWatcher watcher;

    FocusRestoreTask(LoginFieldWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        if (this.watcher.activity.testUserIdInput != null) {
            this.watcher.activity.testUserIdInput.requestFocus();
            this.watcher.activity.testUserIdInput = null;
        }
        if (this.watcher.activity.testPasswordInput != null) {
            this.watcher.activity.testPasswordInput.requestFocus();
            this.watcher.activity.testPasswordInput = null;
        }
    }
}
