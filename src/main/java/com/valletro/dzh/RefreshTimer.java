package com.valletro.dzh;

import java.util.Timer;

/**
 * A screen's repeating refresh timer; BaseActivity stops it when the screen pauses.
 */
final class RefreshTimer {

	private final Timer timer = new Timer();

	final void stop() {
		// A cancelled Timer cannot schedule again, so restarting the refresh needs a new
		// RefreshTimer.
		timer.cancel();
	}
}
