/*
 * Callback for page changes, with one method for a selected page and one for a scrolled page.
 */
package com.valletro.android.view;

import java.util.EventListener;

public interface PageChangeListener extends EventListener {
    public abstract void onPageSelected(int pageIndex);

    public abstract void onPageScrolled(int pageIndex);
}
