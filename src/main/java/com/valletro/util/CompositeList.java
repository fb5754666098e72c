/*
 * Keeps two lists of distinct, non-null items under one lock and exposes them as one array, with
 * primary items first. The array is built through the subclass's newArray, so it has the
 * subclass's element type. It is cached until an add marks it stale, and add only fills the
 * primary list.
 */
package com.valletro.util;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeList {

	private List primaryItems;

	private List secondaryItems;

	private Object[] cachedArray;

	/**
	 * Guards both lists, dirty and cachedArray. add calls addUnique while already holding it,
	 * which Java's reentrant monitors allow.
	 */
	private Object lock = new Object();

	private boolean dirty = false;

	protected boolean initialized = false;

	public CompositeList() {
		initialized = false;
	}

	/**
	 * Creates the list on first use with capacity 2. Null, or an item already present by equals,
	 * leaves it unchanged, and only a real addition marks the cache stale.
	 */
	private List addUnique(List ary, Object stream) {

		if (stream == null)
			return ary;

		synchronized (this.lock) {

			List arg = (ary == null) ? new ArrayList(2) : ary;

			if (!arg.contains(stream)) {

				arg.add(stream);

				this.dirty |= true;
			}

			return arg;
		}
	}

	private Object[] snapshot() {

		int index;

		int size;

		final Object[] streams;

		synchronized (this.lock) {

			// Returns null, not an empty array, before anything has been added.
			if (this.primaryItems == null && this.secondaryItems == null) {
				return null;
			}

			if (this.dirty || this.cachedArray == null) {
				final List[] lists = new List[] { this.primaryItems, this.secondaryItems };

				final int segmentCount = lists.length;

				int total = 0;

				for (List list : lists) {
					total += (list != null) ? list.size() : 0;
				}

				streams = newArray(total);

				index = 0;

				int i = 0;

				if (segmentCount > 0 && lists[i] != null) {
					final Object[] dest = streams;

					// dest is sized for the full total, so toArray fills it in place from index 0.
					lists[i].toArray(dest);

					index += lists[i].size();

				}

				for (i = 1; i < segmentCount; i++) {

					if (lists[i] == null)
						continue;

					size = lists[i].size();

					if (size == 0)
						continue;

					final Object[] src = newArray(lists[i].size());

					final Object[] arg = lists[i].toArray(src);

					// Later lists are copied into the shared array after the items already placed,
					// starting at index.
					System.arraycopy(arg, 0, streams, index, arg.length);

					index += size;
				}

				this.cachedArray = streams;
			}

			// The cached array itself is returned, so callers share it and must not modify it.
			return this.cachedArray;
		}
	}

	public final void add(Object feed) {
		synchronized (this.lock) {
			this.primaryItems = addUnique(this.primaryItems, feed);
		}
	}

	public final Object[] toArray2() {
		return snapshot();
	}

	protected abstract Object[] newArray(int size);

}
