/*
 * Empties the change-password form's user id, old, new and confirmation fields whenever the dialog
 * it is set on is dismissed, so the next opening starts blank.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class LoginFormClearListener implements DialogInterface.OnDismissListener {

    final EnterpriseLoginActivity activity;

    LoginFormClearListener(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.changeUserIdInput.setText("");
        this.activity.oldPasswordInput.setText("");
        this.activity.newPasswordInput.setText("");
        this.activity.confirmPasswordInput.setText("");
    }
}
