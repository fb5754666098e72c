package com.valletro.dzh;

/**
 * Loads the inner banner only when HomeActivity.isInnerBannerReady allows it; otherwise it does nothing.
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
