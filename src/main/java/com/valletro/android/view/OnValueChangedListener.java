package com.valletro.android.view;

import java.util.EventListener;

/**
 * Interface definition for a callback to be invoked when a value changed.
 */

public interface OnValueChangedListener extends EventListener {

    /**
     * Called when the value is changed.
     */
     void onValueChanged(int slideNumber, int totalLeftColumn);
}
