/*
 * Callback that receives a row index and an int value on change.
 */
package com.valletro.android.view;

public interface OnPairChangeListener {
	public abstract void onPairChanged(int row, int value);
}
