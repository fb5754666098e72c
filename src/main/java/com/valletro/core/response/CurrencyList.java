/*
 * Prints currency rate rows, one block per record up to getStatusCode, showing the currency id
 * from column 1, the rate from column 2 and a base-currency flag.
 */
package com.valletro.core.response;

import com.valletro.core.CurrencyRateInfo;

import java.io.PrintStream;

final class CurrencyList extends RecordBase implements CurrencyRateInfo {
    public CurrencyList() {
        super(6);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            int processCnt = this.getStatusCode();
            for (int recordIndex = 0; recordIndex < processCnt; recordIndex++) {
                reportCode(recordIndex);
                printStream.println("Currency ID  : " + (String) super.getObject(super.getCurrentIndex(), 1));
                printStream.println("Currency Rate: " + super.getFloat(super.getCurrentIndex(), 2));
                // The flag prints true only when column 3 equals "Y"; null or any other value
                // prints false.
                printStream.println("Base Currency: " + "Y".equals((String) super.getObject(super.getCurrentIndex(), 3)));
            }
            
        }
    }
    
}
