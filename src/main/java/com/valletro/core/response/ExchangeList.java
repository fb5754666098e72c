/*
 * Prints the exchange list as an AckResponse: for each record up to getStatusCode it shows the
 * exchange code, name and product name from columns 1, 2 and 3.
 */
package com.valletro.core.response;

import com.valletro.callback.AckResponse;

import java.io.PrintStream;

final class ExchangeList extends RecordBase implements AckResponse {
    public ExchangeList() {
        super(6);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            int processCnt = this.getStatusCode();
            for (int recordIndex = 0; recordIndex < processCnt; recordIndex++) {
                // reportCode runs with the loop index before the reads, which all use
                // getCurrentIndex; a blank line ends each record.
                reportCode(recordIndex);
                printStream.println("Exchange Code         : "
                        + (String) super.getObject(super.getCurrentIndex(), 1));
                printStream.println("Exchange Name         : "
                        + (String) super.getObject(super.getCurrentIndex(), 2));
                printStream.println("Exchange Product Name : "
                        + (String) super.getObject(super.getCurrentIndex(), 3));
                printStream.println();
            }
            
        }
    }
    
}
