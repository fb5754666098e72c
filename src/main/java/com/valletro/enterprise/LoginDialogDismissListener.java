/*
 * Hides the change description when the attached dialog is dismissed and clears the user id and
 * the three password inputs. It then starts LoginIdLoader with true when login id page URLs exist,
 * and shows the change password dialog if it has been created.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.view.View;

import com.valletro.android.ConstantsHolder;

final class LoginDialogDismissListener implements DialogInterface.OnDismissListener {
    final EnterpriseLoginActivity activity;

    LoginDialogDismissListener(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity.changeDescText != null) {
            activity.changeDescText.setVisibility(View.GONE);
        }
        // Clearing happens before the dialog is shown again, so it reopens with empty fields.
        activity.changeUserIdInput.setText("");
        activity.oldPasswordInput.setText("");
        activity.newPasswordInput.setText("");
        activity.confirmPasswordInput.setText("");
        // The id loader runs only when loginIdPageUrls has entries.
        if (ConstantsHolder.loginIdPageUrls.length > 0) {
            new LoginIdLoader(activity).execute(new Boolean[]{true});
        }
        if (activity.changePasswordDialog != null) {
            activity.changePasswordDialog.show();
        }
    }
}
