/*
 * Single-column record that prints column 0 of row 0 as the trading credit limit; a null stream
 * prints nothing.
 */
package com.valletro.core.response;

import com.valletro.callback.OrderResponse;

import java.io.PrintStream;

final class CreditLimit extends RecordBase implements OrderResponse {
    
    public CreditLimit() {
        super(1);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            printStream.println("trading credit limit      : " + (String) super.getObject(0, 0));
            
        }
    }
    
}
