/*
 * Prints the trades of an order, the same class OrderDetail.getCancelResponse fills from row data,
 * one block per record up to getStatusCode. Each block calls reportCode with the loop index and
 * then reads the trade id, quantity, price, charge and timestamp from columns 1, 3, 2, 5 and 4 of
 * the current record.
 */
package com.valletro.core.response;

import com.valletro.callback.CancelResponse;

import java.io.PrintStream;
import java.util.Calendar;

final class TradeList extends RecordBase implements CancelResponse {
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            int processCnt = this.getStatusCode();
            for (int recordIndex = 0; recordIndex < processCnt; recordIndex++) {
                reportCode(recordIndex);
                printStream.println("TradeID      : "
                        + (String) super.getObject(this.getCurrentIndex(), 1));
                printStream.println("Qty          : "
                        + super.getLong(this.getCurrentIndex(), 3));
                printStream.println("Price        : "
                        + super.getFloat(this.getCurrentIndex(), 2));
                printStream.println("Charge       : "
                        + super.computeRatio(this.getCurrentIndex(), 5));
                // The timestamp is converted with the pattern "yyyy-MM-dd HH:mm:ss" and printed as
                // the Date from Calendar.getTime.
                printStream.println("C.Timestamp  : "
                        + ((Calendar) super.getConverted(this.getCurrentIndex(), 4,
                                Calendar.class, "yyyy-MM-dd HH:mm:ss")).getTime());
            }
            
        }
    }
    
}
