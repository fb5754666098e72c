package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.LoginResponse;

final class LoginResultCallback extends ResultCallback {
    final EnterpriseLoginActivity activity;

    LoginResultCallback(EnterpriseLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Object result) {
        // The cast assumes every success result is a LoginResponse; any other type throws
        // ClassCastException.
        final LoginResponse r = (LoginResponse) result;

        // Both dialogs are dismissed before branching, so they close on error as well as on
        // success.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        if (r.hasError()) {
            activity.onServerError(r.getErrorCode(), r.getErrorMessage());
        } else {
            // The account type is stored before the one-time password dialog appears, so later
            // steps can read it.
            activity.accountType2 = r.getAccountType();
            // Dialog work must run on the UI thread.
            activity.runOnUiThread(new OtpDialogShowRunnable(this));
        }
    }

    @Override
    public final void handleError(Exception e) {
        activity.onServerError(e);
    }
}
