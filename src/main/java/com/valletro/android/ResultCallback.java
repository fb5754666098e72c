package com.valletro.android;

import com.valletro.callback.RequestCallback;

/**
 * A request callback whose subclasses handle the result in onSuccess and any exception in
 * handleError; a failure reply is ignored unless a subclass overrides onFailure.
 */
public abstract class ResultCallback implements RequestCallback {

	public abstract void onSuccess(Object result);

	public abstract void handleError(Exception e);

	@Override
	public void onException(Exception e) {
		handleError(e);
	}

	/**
	 * Empty, so a failure reply produces no callback; subclasses that must react to one override
	 * this.
	 */
	@Override
	public void onFailure(Object result) {
	}
}
