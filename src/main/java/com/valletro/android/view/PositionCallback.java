package com.valletro.android.view;

/**
 * Receives the text positions a QuoteItemView measured on its first draw, so that sibling items
 * can be aligned with it.
 */
public interface PositionCallback {
    /**
     * left and right bound the measured text. Siblings align to these values.
     */
    void onPositionsMeasured(int left, int right);
}
