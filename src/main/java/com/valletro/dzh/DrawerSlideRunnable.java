/*
 * Animates the activity's tab bar by one step of its top margin per run, then posts
 * drawerToggleTask on drawerHandler again until the bar reaches its target. The drawer toggle's
 * checked state picks the direction: pendingPage holds the open target and -20 is the closed one.
 */
package com.valletro.dzh;

import android.widget.RelativeLayout;

final class DrawerSlideRunnable implements Runnable{
	private final TeletextActivity activity;

	DrawerSlideRunnable(TeletextActivity activity) {
		this.activity = activity;
	}
	
	// Moves the tab bar 10 px per step until it reaches its open or closed position
	@Override
	public final void run() {
		// pendingPage also serves as a cached open position: Integer.MIN_VALUE means unset, so the
		// title bar's bottom edge fills it on the first run.
		if (this.activity.pendingPage == Integer.MIN_VALUE) {
			this.activity.pendingPage = this.activity.titleBar.getBottom();
		}
		if (this.activity.drawerToggle.isChecked()) {
			int targetTopMargin = this.activity.tabBar.getTop();
			
			// Example: with top 37 and target 50, this run moves the bar to 47; the next run
			// computes 57, clamps it to 50 and stops posting.
			if (targetTopMargin < this.activity.pendingPage) {
				targetTopMargin += 10;
			}
			if (targetTopMargin > this.activity.pendingPage) {
				targetTopMargin = this.activity.pendingPage;
			}			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.activity.tabBar.getLayoutParams();
			
			params.topMargin = targetTopMargin;
			this.activity.tabBar.setLayoutParams(params);
			
			if (targetTopMargin != this.activity.pendingPage) {
				this.activity.drawerHandler.post(this.activity.drawerToggleTask);
			}
		} else {
			int top = this.activity.tabBar.getTop();
			
			// Closing mirrors opening: a top of 5 becomes -5, then -15, then -25, which is clamped
			// to -20, and no further post follows.
			if (top > -20) {
				top -= 10;
			}
			if (top < -20) {
				top = -20;
			}			
			RelativeLayout.LayoutParams closedParams = (RelativeLayout.LayoutParams) this.activity.tabBar.getLayoutParams();
			
			closedParams.topMargin = top;
			this.activity.tabBar.setLayoutParams(closedParams);
			
			if (top != -20) {
				this.activity.drawerHandler.post(this.activity.drawerToggleTask);
			}
		}
	}
}
