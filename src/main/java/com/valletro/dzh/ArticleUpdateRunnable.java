/*
 * Turns auto scroll on if it was off and restarts the resumeTask animation, removing any pending
 * post first so two chains do not run.
 */
package com.valletro.dzh;

final class ArticleUpdateRunnable implements Runnable {
	
	@Override
	public final void run() {
		if ( activity.autoScrollEnabled == false ) {
			activity.autoScrollEnabled = true;
			activity.resumeHandler.removeCallbacks(activity.resumeTask);
			activity.resumeHandler.post(activity.resumeTask);
		}
	}

	final FinancialArticleContentActivity activity;
	
	ArticleUpdateRunnable(FinancialArticleContentActivity activity) {
		super();
		this.activity = activity;
	}

}
