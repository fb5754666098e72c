package com.valletro.android.view;

/**
 * Called by HomeTabMenuBar when a tab is selected.
 */
public interface OnTabSelectedListener {
    /**
     * index is the tab's position as HomeTabMenuBar numbers its tabs.
     */
    void selectTab(int index);
}
