/*
 * Handles a login reply typed as AccountDetails. It closes both progress dialogs and shows the
 * response error when isComplete() is true. Otherwise it records the account type and posts
 * OtpDialogShowRunnable to open the one-time-password dialog.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.core.AccountDetails;

final class LoginResultCallback extends ResultCallback {
    final EnterpriseLoginActivity activity;

    LoginResultCallback(EnterpriseLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final Object result) {
        // The cast assumes every success result is a AccountDetails; any other type throws
        // ClassCastException.
        final AccountDetails r = (AccountDetails) result;

        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        if (r.isComplete()) {
            activity.showResponseError(r.getMessage(), r.getDetail());
        } else {
            // accountType is set on the calling thread before the dialog is posted to the UI
            // thread.
            activity.accountType = r.getStatusCode3();
            activity.runOnUiThread(new OtpDialogShowRunnable(this));
        }
    }

    @Override
    public final void handleError(Exception e) {
        activity.showError(e);
    }
}
