/*
 * Callback that receives an int array when the ask queue changes.
 */
package com.valletro.android.view;

import java.util.EventListener;

public interface OnAskQueueChangeListener extends EventListener {
	public abstract void onAskQueueChanged(final int[] results);
}
