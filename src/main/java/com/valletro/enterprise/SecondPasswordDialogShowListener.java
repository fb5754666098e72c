/*
 * Wires the second-password dialog's buttons once it is shown, when getButton can return them.
 * Positive (-1) submits through SecondPasswordSubmitListener and negative (-2) clears through
 * SecondPasswordClearListener, and neither closes the dialog by default.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class SecondPasswordDialogShowListener implements DialogInterface.OnShowListener {

    final EnterpriseLoginActivity activity;

    SecondPasswordDialogShowListener(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(-1).setOnClickListener(new SecondPasswordSubmitListener(this));
        ((AlertDialog) dialog).getButton(-2).setOnClickListener(new SecondPasswordClearListener(this));
    }
}
