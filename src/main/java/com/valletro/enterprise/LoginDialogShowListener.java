/*
 * Attaches the button listeners once the dialog is shown, because getButton returns buttons only
 * after show. -2 (BUTTON_NEGATIVE) submits and -1 (BUTTON_POSITIVE) cancels. A listener set
 * straight on a button replaces the auto-dismiss, so each listener closes the dialog itself.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class LoginDialogShowListener implements DialogInterface.OnShowListener {

    final EnterpriseLoginActivity activity;

    LoginDialogShowListener(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(-2).setOnClickListener(new LoginDialogSubmitListener(this));
        ((AlertDialog) dialog).getButton(-1).setOnClickListener(new LoginDialogCancelListener(this));
    }
}
