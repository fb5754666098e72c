/*
 * Package-private TextValue that joins the request state DefaultTradeRequest builds from the given
 * callback with one settable character sequence; getValue returns null until setValue runs.
 */
package com.valletro.core.api;

import com.valletro.callback.DefaultTradeRequest;
import com.valletro.callback.RequestCallback;

final class TextValueHolder extends DefaultTradeRequest implements TextValue {
    
    private CharSequence value;
    
    TextValueHolder(final RequestCallback callback) {
        super(callback);
    }
    
    /**
     * sets the character sequence.
     * @param value is the character sequence.
     */
    @Override
    public final void setValue(final CharSequence value) {
        this.value = value;
    }
    
    @Override
    public final CharSequence getValue() {
        return value;
    }
}
