/*
 * Single-column reply carrying the order id at row 0, column 0; printTo writes it without a line
 * break and skips a null stream.
 */
package com.valletro.core.response;

import com.valletro.callback.MessageResponse;

import java.io.PrintStream;

final class OrderIdInfo extends RecordBase implements MessageResponse {
    
    public OrderIdInfo() {
        super(1);
    }

    @Override
    public final String getOrderId() {
        return (String) super.getObject(0, 0);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            printStream.print("Order ID: " + this.getOrderId());
            
        }
    }
    
}
