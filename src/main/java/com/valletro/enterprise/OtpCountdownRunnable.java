/*
 * Steps the one-time-password countdown held in activity.retryCount and, at zero, enables the
 * dialog's negative button.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;

import com.valletro.getn.R;

/**
 * Counts down the one-time password timer once per second.
 */
final class OtpCountdownRunnable implements Runnable {
    final EnterpriseLoginActivity activity;

    OtpCountdownRunnable(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // From 3 the text shows 2, then 1, then 0, each step posting activity.delayedRunnable on
        // handler2 after 1000 ms. The run at 0 enables the button and schedules nothing more, and
        // a negative count does nothing.
        if (activity.retryCount > 0) {
            activity.retryCount--;

            activity.oneTimePasswordMessageText.setText(activity.getString(
                    R.string.enterprise_2fa_one_time_password_message, activity.retryCount + ""));

            activity.handler2.postDelayed(activity.delayedRunnable, 1000);
        } else if (activity.retryCount == 0) {
            ((AlertDialog) activity.oneTimePasswordDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
        }
    }
}
