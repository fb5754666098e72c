/*
 * Shows the activity's powered-by view as a window overlay unless the activity is finishing, and
 * makes the view visible.
 */
package com.valletro.dzh;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

final class OverlayShowTask implements Runnable {
	private final BaseActivity activity;

	OverlayShowTask(BaseActivity baseActivity) {
		this.activity = baseActivity;		
	}
	
	@Override
	public final void run() {
		if (!this.activity.isFinishing()) {
			// A null parent means the view is not yet attached, so it is added to the
			// WindowManager only once, and only when layout params exist.
			if ((this.activity.poweredByView != null) && (this.activity.poweredByView.getParent() == null) && (this.activity.poweredByLayoutParams != null)) {
				((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).addView(this.activity.poweredByView, this.activity.poweredByLayoutParams);
			}
			if (this.activity.poweredByView != null) {
				this.activity.poweredByView.setVisibility(View.VISIBLE);
			}
		}		
	}
}
