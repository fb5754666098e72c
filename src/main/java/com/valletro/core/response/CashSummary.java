/*
 * Reads a cash summary from row 0 through RecordBase.computeRatio, each getter naming one column,
 * and prints the main figures. Only getTotalCash and getMarketValue catch exceptions and fall back
 * to 0.0; the other getters and the direct computeRatio calls in printTo let failures propagate.
 */
package com.valletro.core.response;

import com.valletro.core.CashSummaryInfo;

import java.io.PrintStream;

final class CashSummary extends RecordBase implements CashSummaryInfo {
    
    public CashSummary() {
        super(22);
    }
    
    @Override
    public final double getTotalCash() {
        // Starts at zero, so any exception from computeRatio makes the result 0.0.
        double temp = 0D;
        try {
            temp = super.computeRatio(0, 0);
        } catch (Exception ignore) {
            
        }
        return temp;
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        if (printStream != null) {
            printStream.println("Total Cash             : " + this.getTotalCash());
            // Available cash, margin value, purchasing power, uncleared cash and limit value are
            // read directly from columns 1, 4, 9, 2 and 13, the same columns their getters use.
            printStream.println("Total Available Cash   : " + super.computeRatio(0, 1));
            printStream.println("Total Margin Value     : " + super.computeRatio(0, 4));
            printStream.println("Total Market Value     : " + this.getMarketValue());
            printStream.println("Avi.Purchasing Power   : " + super.computeRatio(0, 9));
            // Used purchasing power, column 8, has no getter here.
            printStream.println("Used. Purchasing Power : " + super.computeRatio(0, 8));
            printStream.println("Uncleared cash         : " + super.computeRatio(0, 2));
            printStream.println("Limit value            : " + super.computeRatio(0, 13));
        }
    }
    
    @Override
    public final double getAvailableCash() {
        return super.computeRatio(0, 1);
    }
    
    @Override
    public final double getMarginValue() {
        return super.computeRatio(0, 4);
    }
    
    @Override
    public final double getMarketValue() {
        double temp = 0;
        try {
            temp = super.computeRatio(0, 3);
        } catch (Exception ignore) {
            
        }
        return temp;
    }
    
    @Override
    public final double getPurchasingPower() {
        return super.computeRatio(0, 9);
    }
    
    @Override
    public final double getUnclearedCash() {
        return super.computeRatio(0, 2);
    }
    
    @Override
    public final double getLimitValue() {
        return super.computeRatio(0, 13);
    }
    
    @Override
    public final String getCurrency() {
        // Currency is the only text field, cast from column 5 with no null fallback.
        return (String) super.getObject(0, 5);
    }
    
    @Override
    public final double getMarginCall() {
        return super.computeRatio(0, 16);
    }
    
    @Override
    public final double getDebitBalance() {
        return super.computeRatio(0, 18);
    }
    
}
