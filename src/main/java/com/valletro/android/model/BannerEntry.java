/*
 * Holds one banner's text and a numeric state, where only state 1 counts as valid; both reads lock
 * the entry.
 */
package com.valletro.android.model;

final class BannerEntry {
	private String text;
	private int state;
	
	final synchronized String getText() {
		return text;
	}
	
	final synchronized boolean isValid() {
		return state == 1;
	}

	@Override
	public final String toString() {
		return getText() + ":isValid=" + isValid();
	}
}
