package com.valletro.android.view;

/**
 * Receives the numeric stock code entered in a SymbolInputDialog.
 */
public interface SymbolInputListener {
    /**
     * @param code the entered code
     * @return whether the code was taken as a new quote symbol
     */
    boolean onSymbolSelected(int code);
}
