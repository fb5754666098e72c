/*
 * Presents per-currency cash rows as QuoteData by mapping its price getters onto cash columns of
 * the current record: getLastPrice reads column 4, getHigh column 3, getLow column 7 and getVolume
 * column 12. printTo walks the records, using getStatusCode as the count.
 */
package com.valletro.core.response;

import com.valletro.callback.QuoteData;

import java.io.PrintStream;

final class CurrencyInfo extends RecordBase implements QuoteData {
    public CurrencyInfo() {
        super(15);
    }
    
    @Override
    public final String getSymbol() {
        return (String) super.getObject(super.getCurrentIndex(), 1);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            int processCnt = this.getStatusCode();
            // reportCode is called with the loop index before any read, and every read goes
            // through getCurrentIndex; a count of zero or less prints nothing.
            for (int recordIndex = 0; recordIndex < processCnt; recordIndex++) {
                reportCode(recordIndex);
                printStream.println("Currency ID    : " + this.getSymbol());
                // Total cash, available cash and withdrawal requests print through getLastPrice,
                // getHigh and getLow.
                printStream.println("Total Cash     : " + this.getLastPrice());
                printStream.println("Currency Rate  : " + super.getFloat(super.getCurrentIndex(), 2));
                printStream.println("Uncleared Cash : " + super.computeRatio(super.getCurrentIndex(), 5));
                printStream.println("T.Net Trade Amt: " + super.computeRatio(super.getCurrentIndex(), 6));
                printStream.println("Available cash : " + this.getHigh());
                // Cash (Base) and Reference are cast straight to String from columns 9 and 10.
                printStream.println("Cash (Base)    : " + (String) super.getObject(super.getCurrentIndex(), 9));
                printStream.println("Unpresented    : " + super.computeRatio(super.getCurrentIndex(), 8));
                printStream.println("Withdrawal Req : " + this.getLow());
                printStream.println("Reference      : " + (String) super.getObject(super.getCurrentIndex(), 10));
                printStream.println();
            }
            
        }
    }
    
    @Override
    public final double getLastPrice() {
        return super.computeRatio(super.getCurrentIndex(), 4);
    }
    
    @Override
    public final double getHigh() {
        return super.computeRatio(super.getCurrentIndex(), 3);
    }
    
    @Override
    public final double getLow() {
        return super.computeRatio(super.getCurrentIndex(), 7);
    }
    
    @Override
    public final double getVolume() {
        return super.computeRatio(super.getCurrentIndex(), 12);
    }
    
}
