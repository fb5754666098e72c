/*
 * When the first-login reminder is dismissed, this listener dismisses the dialog held in the
 * activity's alertDialog field. It reaches that field through FirstLoginReminderRunnable and its
 * TwoFactorLoginCallback.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class ReminderDismissListener implements DialogInterface.OnDismissListener {
    final FirstLoginReminderRunnable parent;

    ReminderDismissListener(FirstLoginReminderRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        parent.parent.activity.alertDialog.dismiss();
    }
}
