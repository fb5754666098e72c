/*
 * Single-column reply that is valid only when row 0, column 0 equals "Success" ignoring case; null
 * counts as invalid.
 */
package com.valletro.core.response;

import com.valletro.callback.Validatable;

final class StatusResponse extends RecordBase implements Validatable {
    
    public StatusResponse() {
        super(1);
    }
    
    @Override
    public final boolean isValid() {
        return "Success".equalsIgnoreCase((String) super.getObject(0, 0));
    }
}
