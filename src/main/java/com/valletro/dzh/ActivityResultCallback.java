/*
 * Binds a ResultCallback to one BaseActivity, kept in a final field, and overrides the success and
 * error hooks with final methods that take no action.
 */
package com.valletro.dzh;

import com.valletro.android.ResultCallback;

final class ActivityResultCallback extends ResultCallback {
	private final BaseActivity activity;

	ActivityResultCallback(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(Object object) {
		
	}

	@Override
	public final void handleError(Exception e) {
		
	}
}
