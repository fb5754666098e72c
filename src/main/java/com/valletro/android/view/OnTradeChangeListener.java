package com.valletro.android.view;

import java.util.EventListener;

/**
 * Reports trade changes as an int result array.
 */
public interface OnTradeChangeListener extends EventListener {
	public abstract void onTradesChanged(final int[] results);
}
