/*
 * Opens the address that VersionCheckTask stored in the activity's pendingLoginMessage (the
 * playstore_url value) with an ACTION_VIEW intent. The system chooses the app that handles it, and
 * the button index is ignored.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PlayStoreOpenListener implements DialogInterface.OnClickListener {

    final VersionCheckTask task;

    PlayStoreOpenListener(VersionCheckTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
    	Uri uri = Uri.parse(task.activity.pendingLoginMessage);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        task.activity.startActivity(intent);
    }
}
