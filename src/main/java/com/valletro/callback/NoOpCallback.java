package com.valletro.callback;

/**
 * An empty implementation of {@link RequestCallback}. You may wish to extend
 * this class if you only want to handle a few of the methods in the
 * {@link RequestCallback} interface.
 * 
 */
public class NoOpCallback implements RequestCallback {
	/**
	 * Every method ignores its argument, so any outcome a subclass does not override is silently
	 * dropped.
	 */
	@Override
	public void onException(Exception e) {
	}

	@Override
	public void onSuccess(Object data) {
	}

	@Override
	public void onFailure(Object data) {
	}
}
