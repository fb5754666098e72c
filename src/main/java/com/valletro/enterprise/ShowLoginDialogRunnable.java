/*
 * Makes the change description visible when it exists and shows the change password dialog, which
 * is not null-checked and so must already exist.
 */
package com.valletro.enterprise;

import android.view.View;

final class ShowLoginDialogRunnable implements Runnable {
    final EnterpriseLoginActivity activity;

    ShowLoginDialogRunnable(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.changeDescText != null) {
            activity.changeDescText.setVisibility(View.VISIBLE);
        }
        activity.changePasswordDialog.show();
    }
}
