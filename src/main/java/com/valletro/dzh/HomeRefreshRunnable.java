package com.valletro.dzh;

/**
 * Triggers a retry only when HomeActivity.isInnerBannerReady allows it; otherwise it does nothing.
 */
final class HomeRefreshRunnable implements Runnable {
	
	@Override
	public final void run() {
		if ( HomeActivity.isInnerBannerReady(activity) ) {
			HomeActivity.loadInnerBanner(activity);
		}
	}
	
	final HomeActivity activity;
	HomeRefreshRunnable(HomeActivity activity) {
		super();
		this.activity = activity;
	}

}
