/*
 * Picks one dialog for the activity's current connection state and shows it when run. An explicit
 * message comes first: it is shown as an alert when busy is set, clearing busy, and as a plain
 * message otherwise. After that come, in order, a stored error code, no network, a pending error
 * whose message contains "timed out", and a fallback, each with its own status dialog code.
 */
package com.valletro.enterprise;

import com.valletro.android.AppUtil;

final class ConnectionCheckTask implements Runnable {

    final EnterpriseBaseActivity activity;

    ConnectionCheckTask(EnterpriseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.message != null) {
            if (activity.busy) {
                activity.showAlertDialog(activity.title, activity.message);
                // Clearing busy here means a second run with the same message takes the
                // plain-message branch.
                activity.busy = false;
            } else {
                activity.showMessageDialog(activity.title, activity.message);
            }
        } else if (activity.errorCode != null) {
            activity.showStatusDialog(11);
        } else if (!AppUtil.isNetworkConnected(activity)) {
            activity.showStatusDialog(12);
        } else if ((activity.pendingError != null) && (activity.pendingError.getMessage() != null)
                && activity.pendingError.getMessage().contains("timed out")) {
            activity.showStatusDialog(13);
        } else {
            activity.showStatusDialog(8);
        }
    }
}
