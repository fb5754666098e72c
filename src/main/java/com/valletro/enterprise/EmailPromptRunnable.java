/*
 * Sets the activity's sessionToken to "E", then titles and shows the shared one-time-password
 * dialog for email; LoginSuccessCallback posts it for firm id E.
 */
package com.valletro.enterprise;

import com.valletro.getn.R;

final class EmailPromptRunnable implements Runnable {
    final LoginSuccessCallback parent;

    EmailPromptRunnable(LoginSuccessCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.sessionToken = "E";
        parent.activity.oneTimePasswordDialog.setTitle(parent.activity.getString(R.string.enterprise_one_time_password_title_email));
        parent.activity.oneTimePasswordDialog.show();
    }
}
