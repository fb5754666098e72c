package com.valletro.dzh;

/**
 * When auto scroll is off, updates the scroll state and restarts resumeTask.
 */
final class ArticleUpdateRunnable implements Runnable {
	
	@Override
	public final void run() {
		if ( activity.autoScrollEnabled == false ) {
			activity.updateAutoScroll();
			// Removing first prevents two resumeTask posts from being queued.
			activity.handler.removeCallbacks(activity.resumeTask);
			activity.handler.post(activity.resumeTask);
		}
	}

	final FinancialArticleContentActivity activity;
	
	ArticleUpdateRunnable(FinancialArticleContentActivity activity) {
		super();
		this.activity = activity;
	}

}
