/*
 * Result callback that only closes the activity's loading dialog on success, ignoring the result
 * value, and passes any error to showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;

final class LoginDismissCallback extends ResultCallback {
    final EnterpriseLoginActivity activity;

    LoginDismissCallback(EnterpriseLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public final void handleError(Exception e) {
        activity.showError(e);
    }
}
