/*
 * Presents a login account record as AccountDetails, reading fixed columns of row 0 for identity
 * and session fields and the current record for the two dates. printTo lists these fields with the
 * password masked.
 */
package com.valletro.core.response;

import com.valletro.core.AccountDetails;

import java.io.PrintStream;
import java.util.Calendar;

final class AccountInfo extends RecordBase implements AccountDetails {
    
    public AccountInfo() {
        super(18);
    }
    
    /**
     * This and getLastLoginTime both convert column 2 of the current record, one with a date-only
     * pattern and one with date and time, so both read the same raw value.
     */
    private Calendar getExpiryDate() {
        return super.getConverted(super.getCurrentIndex(), 2,
                Calendar.class, "yyyy-MM-dd");
    }
    
    private Calendar getLastLoginTime() {
        return super.getConverted(super.getCurrentIndex(), 2,
                Calendar.class, "yyyy-MM-dd HH:mm:ss");
    }
    
    @Override
    public final String getAccountId() {
        return (String) super.getObject(0, 0);
    }
    
    @Override
    public final void printTo(final PrintStream printStream) {
        // A null stream prints nothing; each date getter is called twice here, so each Calendar is
        // converted twice per print.
        if (printStream != null) {
            printStream.println("Account ID : " + this.getAccountId());
            printStream.println("MDPUser ID : " + this.getMdpUserId());
            printStream.println("MDFPassword: ********");
            printStream.println("Expiry     : " + (this.getExpiryDate() != null ? this.getExpiryDate().getTime() : ""));
            printStream.println("LastLogin  : " + (this.getLastLoginTime() != null ? this.getLastLoginTime().getTime() : ""));
            printStream.println("SessionID  : " + this.getSessionId());
            printStream.println("TradeTypeSupport  : " + this.getTradeTypeSupport());

            printStream.println();
            
        }
    }
    
    @Override
    public final String getMdpUserId() {
        return (String) super.getObject(0, 4);
    }
    
    @Override
    public final char[] getMdfPassword() {
        // A null column yields an empty array instead of null.
        String value = (String) super.getObject(0, 5);
        return value != null ? value.toCharArray() : new char[0];
    }
    
    @Override
    public final String getSessionId() {
        // This, getTradeTypes and getTradeTypeSupport turn null into the empty string; the last
        // two both read column 7.
        Object sessionId = super.getObject(0, 6);
        return sessionId == null ? "" : (String)sessionId;
    }
    
    @Override
    public final String getTradeTypes() {
        Object tradeTypes = super.getObject(0, 7);
        return tradeTypes == null ? "" : (String)tradeTypes;
    }
    
    @Override
    public final String getTradeTypeSupport() {
        Object tradeTypes = super.getObject(0, 7);
        return tradeTypes == null ? "" : (String)tradeTypes;
    }
    
    @Override
    public final String getStatusCode3() {
        return (String) super.getObject(0, 9);
    }
    
    @Override
    public final String getFirmId() {
        return (String) super.getObject(0, 11);
    }
    
    @Override
    public final String getUserName() {
        return (String) super.getObject(0, 1);
    }
    
}
