/*
 * Titles the activity's one-time-password dialog for SMS or email and shows it;
 * LoginResultCallback posts it to the UI thread after a successful reply.
 */
package com.valletro.enterprise;

import com.valletro.getn.R;

final class OtpDialogShowRunnable implements Runnable {
    final LoginResultCallback parent;

    OtpDialogShowRunnable(LoginResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.oneTimePasswordDialog.setTitle(parent.activity.getString(R.string.enterprise_one_time_password_title_sms_email));
        parent.activity.oneTimePasswordDialog.show();
    }
}
