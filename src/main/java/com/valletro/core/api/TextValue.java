package com.valletro.core.api;

import com.valletro.callback.TradeRequest;

/**
 * defines the methods to get/set character sequence.
 */
public interface TextValue extends TradeRequest {
    
    /**
     * sets the character sequence.
     * @param value is the character sequence.
     */
    void setValue(CharSequence value);
    
    /**
     * gets the character sequence.
     * @return the character sequence or {@code null}.
     */
    CharSequence getValue();
}
