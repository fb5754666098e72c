package com.valletro.android.view;

/**
 * Called by IndicesBar when flipping is stopped on an index page (its view id), or -1 when
 * flipping is resumed.
 */
public interface IndicesListener {
    /**
     * A resume passes -1, so check for it before using the index as a view id.
     */
    void onIndexSelected(int index);
}
