/*
 * Looks up banner entries by BannerType in a raw map to report whether a valid banner exists and
 * to return its text, with every read locking the manager.
 */
package com.valletro.android.model;

import java.util.Map;

public final class BannerManager {
	private boolean ready;
	private Map entries;
	
	/**
	 * An entry must be stored for the type, since a missing one makes e.getText() throw; hasBanner
	 * checks first.
	 */
	public synchronized final String getText(BannerType type) {
		BannerEntry e= (BannerEntry)entries.get(type);
		
		return e.getText();
	}
	
	public synchronized final boolean isReady() {
		return ready;
	}
	
	/**
	 * A type with no entry reports false instead of failing.
	 */
	public synchronized final boolean hasBanner(BannerType type) {
		return entries.get(type) == null ? 
			false : ((BannerEntry)entries.get(type)).isValid();
	}
}
