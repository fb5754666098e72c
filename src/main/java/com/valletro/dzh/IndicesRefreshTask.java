package com.valletro.dzh;

import android.os.Handler;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.model.IndexInfo;

/**
 * Outside teletext mode, fetches the indices bar's figures into the application's index quotes,
 * redraws the bar from them and runs again after the refresh period.
 */
final class IndicesRefreshTask implements Runnable {

	final BaseActivity activity;

	final Runnable redraw = new Runnable() {
		@Override
		public final void run() {
			if (activity.indicesBar != null) {
				MWinner app = (MWinner) activity.getApplication();
				activity.indicesBar.updateQuotes(app.getQuotes(), activity.settings.getLanguage(), activity.settings.getUpDownColor());
			}
		}
	};

	IndicesRefreshTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.indicesBar != null) {
			// Redraws at once from the quotes already held, then again when the fetch ends.
			redraw.run();
			loadIndices((MWinner) activity.getApplication(), activity.settings.getLanguage(), activity.refreshHandler, redraw);
			activity.refreshHandler.removeCallbacks(this);
			// Remove then post keeps one pending run every 30 seconds. Once indicesBar is null
			// nothing reposts, so the cycle stops.
			activity.refreshHandler.postDelayed(this, 30000L);
		}
	}

	/**
	 * On a thread of its own, fetches the HSI and HSCEI figures ("code;last;change;change%;turnover"
	 * records separated by '|') into the application's index quotes, by code (a failed fetch keeps
	 * the figures there), then posts the given runnable to the handler.
	 */
	static void loadIndices(final MWinner app, final int language, final Handler handler, final Runnable then) {
		new Thread(new Runnable() {
			@Override
			public final void run() {
				try {
					String data = AppUtil.fetchPageWithCookies(app, ApiUrls.getHkIndexUrl(language));
					for (String record : data.split("\\|")) {
						IndexInfo info = new IndexInfo(record.trim());
						// Records whose code comes out empty are skipped, and earlier entries
						// stay.
						if (info.getCode().length() > 0) {
							app.getQuotes().put(info.getCode(), info);
						}
					}
				} catch (Exception e) {
					// the bar keeps the figures it has
				}
				// Posted after a failure as well, so the bar is always redrawn on the handler's
				// thread.
				handler.post(then);
			}
		}).start();
	}
}
