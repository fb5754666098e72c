/*
 * Routes a deposit request's outcome to EnterpriseDepositActivity: complete Validatable results go
 * to showResponseError, others post DepositSuccessRunnable on the UI thread, and exceptions go to
 * showError.
 */
package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.callback.Validatable;

final class DepositCallback extends ResultCallback {
    final EnterpriseDepositActivity activity;

    DepositCallback(EnterpriseDepositActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object result) {
        // Any other result type, including null, is dropped with no message to the user.
        if (result instanceof Validatable) {
            final Validatable response = (Validatable) result;

            if (response.isComplete()) {
                activity.showResponseError(response.getMessage(), response.getDetail());
            } else {
                activity.runOnUiThread(new DepositSuccessRunnable(this));
            }
        }
    }
    
    @Override
    public void handleError(Exception e) {
        activity.showError(e);
    }
}
