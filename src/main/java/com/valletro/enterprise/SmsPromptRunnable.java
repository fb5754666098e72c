/*
 * Sets the activity's sessionToken to "S" and shows the one-time-password dialog with the SMS
 * title; LoginSuccessCallback posts it for firm id S.
 */
package com.valletro.enterprise;

import com.valletro.getn.R;

final class SmsPromptRunnable implements Runnable {
    final LoginSuccessCallback parent;

    SmsPromptRunnable(LoginSuccessCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.sessionToken = "S";
        parent.activity.oneTimePasswordDialog.setTitle(parent.activity.getString(R.string.enterprise_one_time_password_title_sms));
        parent.activity.oneTimePasswordDialog.show();
    }
}
