/*
 * Parses a semicolon-separated corporate action record into string fields. Every record starts
 * with type, code, date, ticker and remark, and the type code then decides how many further tokens
 * follow and which fields they fill. The no-argument constructor leaves everything null for the
 * setters to fill, and the getters return null for fields the record's type does not carry.
 */
package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

public final class CorporateAction {
    private String type;
    private String code;
    private String date;
    private String ticker;
    private String remark;
    private String ratio;
    private String newRatio;
    private String newCode;
    private String splitType;
    private String stockRatio;
    private String priceText;
    private String startDate;
    private String cashRatio;
    private String name;
    private String amount;

    /**
     * Every field stays null until a setter fills it.
     */
    public CorporateAction() {
    }

    @SuppressWarnings("rawtypes")
    public CorporateAction(final String line) {

        CountingTokenizer t= TokenizerFactory.create(line, ";");

        // Each pass reads the common prefix and then the tokens for its type, so each pass needs
        // enough tokens for its type; if the loop runs more than once, later values overwrite
        // earlier ones.
        while (t.hasRemaining()) {
            this.type= t.nextToken();
            this.code= t.nextToken();
            this.date= t.nextToken();
            // The market suffix is appended to the raw token, so a ticker token 00005 is stored as
            // 00005.HK.
            this.ticker= t.nextToken().concat(".HK");
            this.remark= t.nextToken();

            // CR records hold new ratio, new code and ratio, followed by two tokens that are read
            // and dropped so the position stays aligned.
            if (type.equals("CR")) {
                this.newRatio= t.nextToken();
                this.newCode= t.nextToken();
                this.ratio= t.nextToken();
                t.nextToken(); // unused field
                t.nextToken(); // unused field
            } else if (type.equals("RA")) {
                this.amount= t.nextToken();
            } else if (type.equals("DA")) {
                t.nextToken(); // unused field
                this.priceText= t.nextToken();
                this.stockRatio= t.nextToken();
                this.cashRatio= t.nextToken();
                this.startDate= t.nextToken();
            } else if (type.equals("SSSM")) {
                this.splitType= t.nextToken();
                if (splitType.startsWith("C:")) {
                    splitType= splitType.replace("C:", "Consolidation:");
                } else if (splitType.startsWith("S:")) {
                    splitType= splitType.replace("S:", "Split:");
                }
            }
        }
    }

    public final String getType() {
        return type;
    }

    public final void setType(final String type) {
        this.type= type;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(final String code) {
        this.code= code;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(final String date) {
        this.date= date;
    }

    public final String getTicker() {
        return ticker;
    }

    public final void setTicker(final String ticker) {
        this.ticker= ticker;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(final String remark) {
        this.remark= remark;
    }

    /**
     * Null unless the record type was CR.
     */
    public final String getRatio() {
        return ratio;
    }

    public final void setAmount(final String amount) {
        this.amount= amount;
    }

    public final String getNewRatio() {
        return newRatio;
    }

    public final void setName(final String name) {
        this.name= name;
    }

    public final String getNewCode() {
        return newCode;
    }

    /**
     * Null unless the record type was SSSM.
     */
    public final String getSplitType() {
        return splitType;
    }

    /**
     * Set only by DA records, as are the price text, cash ratio and start date.
     */
    public final String getStockRatio() {
        return stockRatio;
    }

    public final String getStartDate() {
        return startDate;
    }

    public final String getCashRatio() {
        return cashRatio;
    }

    /**
     * Set only by RA records or by setAmount.
     */
    public final String getAmount() {
        return amount;
    }
}
