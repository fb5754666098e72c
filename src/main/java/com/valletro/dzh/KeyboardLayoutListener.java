/*
 * Watches layout passes of a view in USQuote2Activity. The first pass sets the root layout's
 * height to the view's height, and every pass compares the view with its root view to hide or show
 * the powered-by view.
 */
package com.valletro.dzh;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final USQuote2Activity activity;
	final View view;

	KeyboardLayoutListener(USQuote2Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public final void onGlobalLayout() {
		// dataLoaded acts as a once-only flag here, so the height is copied on the first layout
		// pass alone.
		if (!this.activity.dataLoaded) {
			this.activity.dataLoaded = true;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.rootLayout.getLayoutParams();
			layoutParams.height = this.view.getHeight();
			this.activity.rootLayout.setLayoutParams(layoutParams);
		}
		// A difference of more than 100 px to the root view means the soft keyboard is shown
		if (this.view.getRootView().getHeight() - this.view.getHeight() > 100) {
			if (!this.activity.initialized && this.activity.poweredByView != null)
				this.activity.poweredByView.setVisibility(View.GONE);
			// initialized records that the keyboard is up, so the view is hidden or shown once per
			// change and not on every layout pass.
			this.activity.initialized = true;
		} else if (this.activity.initialized) {
			if (this.activity.poweredByView != null)
				this.activity.poweredByView.setVisibility(View.VISIBLE);
			this.activity.initialized = false;
		}
	}
}
