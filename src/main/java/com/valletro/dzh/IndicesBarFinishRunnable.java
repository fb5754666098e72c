/*
 * Sets result code 5000 before finishing IndicesBarDemoActivity, so the caller receives that code.
 */
package com.valletro.dzh;

final class IndicesBarFinishRunnable implements Runnable {
	
	@Override
	public final void run() {
		activity.setResult(5000);
		activity.finish();
	}

	final IndicesBarDemoActivity activity;

	IndicesBarFinishRunnable(IndicesBarDemoActivity activity) {
		super();
		this.activity = activity;
	}	
	
}
