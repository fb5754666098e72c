/*
 * Parses one semicolon-separated quote line into display strings, with the layout chosen by a
 * symbol type code. Types 31 and 32 carry open, high, low, change percent, turnover and volume,
 * and any other type carries market value, shares, EPS, dividend and four change texts. Three
 * format methods add sign and percent marks to those change texts and store the result back in the
 * field, so later calls and getters see the formatted text. The PE, PB and yield fields are filled
 * only through setters.
 */
package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

public final class StockProfile {
    private String rawValue;
    private String stockName;
    private String lastPrice;
    private String changeAmount;
    private String openPrice;
    private String highPrice;
    private String lowPrice;
    private String changePercent;
    private String volume;
    private String turnover;
    private String peRatio;
    private String pbRatio;
    private String marketValue;
    private String sharesOut;
    private String eps;
    private String dividend;
    private String changeText;
    private String pctText;
    private String changeAmtText;
    private String pctChange;
    private String dividendYield;

    /**
     * Empty constructor
     */
    public StockProfile() {

    }

    /**
     * The first branch reads nine tokens and the other reads twelve, and fields outside the chosen
     * branch stay null.
     */
    @SuppressWarnings("rawtypes")
    public StockProfile(String text, String symbolType) {
        CountingTokenizer t= TokenizerFactory.create(text, ";");

        if (symbolType.equals("31") || symbolType.equals("32")) {
            stockName= t.nextToken();
            lastPrice= t.nextToken();
            changeAmount= t.nextToken();
            openPrice= t.nextToken();
            highPrice= t.nextToken();
            lowPrice= t.nextToken();
            changePercent= t.nextToken();
            // Only the exact text 0 becomes N/A, and any other value gets a dollar prefix, so 0.25
            // becomes $0.25 and 0.00 becomes $0.00.
            if (changePercent.equals("0")) {
                changePercent= "N/A";
            }

            if (!changePercent.equals("N/A")) {
                changePercent= "$" + changePercent;
            }
            // In this layout turnover comes before volume.
            turnover= t.nextToken();
            volume= t.nextToken();
        } else {
            stockName= t.nextToken();
            lastPrice= t.nextToken();
            changeAmount= t.nextToken();
            marketValue= t.nextToken();
            sharesOut= t.nextToken();
            eps= t.nextToken();
            dividend= t.nextToken();
            changeText= t.nextToken();
            pctText= t.nextToken();
            changeAmtText= t.nextToken();
            pctChange= t.nextToken();
            rawValue= t.nextToken();
        }
    }

    public final String getLastPrice() {
        return lastPrice;
    }

    public final void setLastPrice(final String lastPrice) {
        this.lastPrice= lastPrice;
    }

    public final String getStockName() {
        return stockName;
    }

    public final void setTurnover(final String turnover) {
        this.turnover= turnover;
    }

    public final String getChangeAmount() {
        return changeAmount;
    }

    public final void setPeRatio(final String peRatio) {
        this.peRatio= peRatio;
    }

    public final String getOpenPrice() {
        return openPrice;
    }

    public final void setPbRatio(final String pbRatio) {
        this.pbRatio= pbRatio;
    }

    public final String getHighPrice() {
        return highPrice;
    }

    public final void setDividendYield(final String dividendYield) {
        this.dividendYield= dividendYield;
    }

    public final String getChangePercent() {
        return changePercent;
    }

    public final String getVolume() {
        return volume;
    }

    public final String getLowPrice() {
        return lowPrice;
    }

    public final String getTurnover() {
        return turnover;
    }

    /**
     * The parser never fills peRatio, pbRatio or dividendYield; they hold only what the setters
     * stored.
     */
    public final String getPeRatio() {
        return peRatio;
    }

    public final String getPbRatio() {
        return pbRatio;
    }

    public final String getMarketValue() {
        return marketValue;
    }

    public final String getSharesOut() {
        return sharesOut;
    }

    public final String getEps() {
        return eps;
    }

    public final String getDividend() {
        return dividend;
    }

    /**
     * Needs the twelve-token layout, because changeText is null otherwise. Any percent sign is
     * stripped, the number is parsed, and % is re-added, with + in front of positive values that
     * lack one. N/A is returned unchanged.
     */
    public final String formatChangeText() {

        if (!this.changeText.equals("N/A")) {
            this.changeText= this.changeText.replace("%", "");
            // If parsing fails, f stays 0 and the value takes the zero branch, which only appends
            // %.
            Float f= 0f;
            try {
                f= Float.parseFloat(this.changeText);
            } catch (Exception e) {
            }

            // Examples: -2% gives -2%, 1.5% gives +1.5%, +1.5% stays +1.5%, and 0 gives 0%.
            if (f < 0) {
                this.changeText= this.changeText + "%";
            } else if (f > 0) {
                if (!this.changeText.startsWith("+")) {
                    this.changeText= "+" + this.changeText + "%";
                } else {
                    this.changeText= this.changeText + "%";
                }
            } else {
                this.changeText= this.changeText + "%";
            }
        }
        return this.changeText;
    }

    /**
     * Returned as parsed; no format method touches pctText.
     */
    public final String getPctText() {
        return pctText;
    }

    /**
     * Needs the twelve-token layout. A + goes in front of positive amounts that lack one, so 0.35
     * becomes +0.35, while negative, zero and unparsable text come back unchanged and no percent
     * sign is added.
     */
    public final String formatChangeAmount() {
        if (!changeAmtText.equals("N/A")) {
            Float f= 0f;
            try {
                f= Float.parseFloat(changeAmtText);
            } catch (Exception e) {
            }

            if (f < 0) {
                changeAmtText= "" + changeAmtText;
            } else if (f > 0) {
                if (!changeAmtText.startsWith("+")) {
                    changeAmtText= "+" + changeAmtText;
                }
            }
        }
        return changeAmtText;
    }

    /**
     * Needs the twelve-token layout. The text must contain %, because otherwise indexOf returns -1
     * and substring throws. Everything from the first % on is dropped, then % is re-added with +
     * for positive values, so 3.2% gives +3.2% and -0.8% gives -0.8%.
     */
    public final String formatPctChange() {

        if (!this.pctChange.equals("N/A")) {
            this.pctChange= this.pctChange.substring(0, this.pctChange.indexOf("%"));
            Float f= 0f;
            try {
                f= Float.parseFloat(this.pctChange);
            } catch (Exception e) {
            }

            if (f < 0) {
                this.pctChange= this.pctChange + "%";
            } else if (f > 0) {
                if (!this.pctChange.startsWith("+")) {
                    this.pctChange= "+" + this.pctChange + "%";
                } else {
                    this.pctChange= this.pctChange + "%";
                }
            } else {
                this.pctChange= this.pctChange + "%";
            }
        }
        return this.pctChange;
    }

    /**
     * The twelfth token of the non-31/32 layout.
     */
    public final String getRawValue() {
        return rawValue;
    }

    public final String getDividendYield() {
        return dividendYield;
    }

    /**
     * Name and last price joined by a space; an unset field prints as null.
     */
    @Override
    public final String toString() {
        return stockName + " " + lastPrice;
    }
}
