/*
 * Reads the one-time password field's text and passes it to the activity's requestSecondPassword,
 * then dismisses the activity's secondPasswordDialog. An empty field is passed on as an empty
 * string.
 */
package com.valletro.enterprise;

import android.view.View;

final class LoginDialogSubmitListener implements View.OnClickListener {

    final LoginDialogShowListener dialogListener;

    LoginDialogSubmitListener(LoginDialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(View view) {
        String password = this.dialogListener.activity.oneTimePasswordInput.getText().toString();
        this.dialogListener.activity.requestSecondPassword(password);
        this.dialogListener.activity.secondPasswordDialog.dismiss();
    }
}
