/*
 * Presses the one-time-password dialog's positive button in code so its click handler runs, then
 * shows a first-login reminder with a single confirm button; TwoFactorLoginCallback posts it when
 * the user name is "1".
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valletro.android.AppUtil;
import com.valletro.getn.R;

final class FirstLoginReminderRunnable implements Runnable {
    final TwoFactorLoginCallback parent;

    FirstLoginReminderRunnable(TwoFactorLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        ((AlertDialog) parent.activity.oneTimePasswordDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm button gets no click listener; the dismiss listener set next closes the
        // dialog held in alertDialog.
        parent.activity.alertDialog = AppUtil.buildDialog(parent.activity, parent.activity.getString(R.string.enterprise_first_login_reminder), parent.activity.getString(R.string.confirm), (DialogInterface.OnClickListener) null);
        parent.activity.alertDialog.setOnDismissListener(new ReminderDismissListener(this));
        parent.activity.alertDialog.show();
    }
}
