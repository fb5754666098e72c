/*
 * Callback that receives an int array when the bid queue changes.
 */
package com.valletro.android.view;

import java.util.EventListener;

public interface OnBidQueueChangeListener extends EventListener {
	public abstract void onBidQueueChanged(final int[] results);
}
