/*
 * Handles one button of the one-time-password dialog. It empties the one-time password and
 * password fields and dismisses that dialog. It then dismisses the loading and progress dialogs
 * only when they exist, since either may be null.
 */
package com.valletro.enterprise;

import android.view.View;

final class LoginDialogCancelListener implements View.OnClickListener {

    final LoginDialogShowListener dialogListener;

    LoginDialogCancelListener(LoginDialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(View view) {
        this.dialogListener.activity.oneTimePasswordInput.setText("");
        this.dialogListener.activity.passwordInput.setText("");
        this.dialogListener.activity.oneTimePasswordDialog.dismiss();
        if (this.dialogListener.activity.loadingDialog != null) {
            this.dialogListener.activity.loadingDialog.dismiss();
        }
        if (this.dialogListener.activity.progressDialog != null) {
            this.dialogListener.activity.progressDialog.dismiss();
        }
    }
}
