/*
 * A CompositeList whose snapshots are DigestCallback arrays. Each public method fetches the
 * current snapshot, which rebuilds the cache when an add has made it stale.
 */
package com.valletro.util;

import com.valletro.stream.DigestCallback;

public final class ItemList extends CompositeList {

	/**
	 * Supplies DigestCallback arrays so that the casts of toArray2's result below succeed.
	 */
	protected final Object[] newArray(int size) {
		return new DigestCallback[size];
	}

	public final void snapshot() {

		DigestCallback[] list = (DigestCallback[]) super.toArray2();

		if (list == null)
			return;
	}

	public final void verifyCache() {

		final DigestCallback[] list = (DigestCallback[]) super.toArray2();

		if (list == null)
			return;
	}

	public final void verifyState() {

		final DigestCallback[] list = (DigestCallback[]) super.toArray2();

		if (list == null)
			return;
	}

	public final void verifyHeader() {

		final DigestCallback[] list = (DigestCallback[]) super.toArray2();

		if (list == null)
			return;
	}

}
