/*
 * Sets sessionToken to "T" and shows the one-time-password dialog with the software-token title;
 * LoginSuccessCallback posts it for firm id T and sends no request.
 */
package com.valletro.enterprise;

import com.valletro.getn.R;

final class SoftTokenPromptRunnable implements Runnable {
    final LoginSuccessCallback parent;

    SoftTokenPromptRunnable(LoginSuccessCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.sessionToken = "T";
        parent.activity.oneTimePasswordDialog.setTitle(parent.activity.getString(R.string.enterprise_one_time_password_title_software_token));
        parent.activity.oneTimePasswordDialog.show();
    }
}
