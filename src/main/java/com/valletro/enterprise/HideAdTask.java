/*
 * Hides the login activity's layout_ad view when run; INVISIBLE keeps the space it takes in the
 * layout.
 */
package com.valletro.enterprise;

import android.view.View;

import com.valletro.getn.R;

final class HideAdTask implements Runnable {

    final EnterpriseLoginActivity activity;

    HideAdTask(EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.findViewById(R.id.layout_ad).setVisibility(View.INVISIBLE);
    }
}
