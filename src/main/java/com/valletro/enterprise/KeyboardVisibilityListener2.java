/*
 * Hides the activity's poweredByView while the soft keyboard is open and shows it again once the
 * keyboard closes, using activity.ready so that only a change of state acts.
 */
package com.valletro.enterprise;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final EnterpriseWithdrawActivity activity;
	final View rootView;
	
	KeyboardVisibilityListener2(EnterpriseWithdrawActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}
	
	public final void onGlobalLayout() {
		
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		
		// a visible frame more than 100px shorter than the root view means the soft keyboard is showing
		if (rootView.getRootView().getHeight() - r.height() > 100) {
			
			// For a 1920px root and a 1100px visible frame the gap is 820, so the view is hidden
			// once, and ready stays true through later layout passes.
			if (!activity.ready) {
				if (activity.poweredByView != null) {
					activity.poweredByView.setVisibility(View.GONE);
				}
			}
			activity.ready = true;
		} else if (activity.ready) {
			
			if (activity.poweredByView != null) {
				activity.poweredByView.setVisibility(View.VISIBLE);
			}
			activity.ready = false;
		}
	}
}
