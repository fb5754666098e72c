/*
 * Dismiss listener with an empty handler, so dismissing its dialog does nothing more; the stored
 * activity is never read.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    final EnterpriseLoginActivity activity;

    NoOpDismissListener(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
