/*
 * Holds one market quote snapshot, built from ';'-, '#'-, '^'- and '|'-delimited server strings
 * and read by screens through getters. The (String, int) constructor picks a record layout by
 * dataType and, in its default branch, by the instrument letter in the second token; it fills
 * price fields and derives priceChange, changeSign and the change texts. Later calls (updateQuote,
 * updateOptionDetail, parseBrokerInfo, parsePairs) overwrite parts of the same fields and set the
 * refreshed, optionsLoaded, detailLoaded and parsed flags, which callers can read and clear. Many
 * other fields are filled only through setters. isWithinTradingWindow reads slot 0 of the pair
 * arrays, which either the constructor or parsePairs may have filled.
 */
package com.valletro.android.model;

import com.valletro.android.AppUtil;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/** Represents a stock quote snapshot containing price, volume, and various market data */
public final class StockQuote2 implements Serializable {

    /**
     * One static formatter shared by every instance; isWithinTradingWindow uses it to turn pair
     * start and end strings into epoch milliseconds. Being SimpleDateFormat, it parses in the
     * JVM's default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // === Values set from outside the parsers ===
    private String impliedVolatility;
    private String delta;
    private String gamma;
    private String theta;
    private String vega;
    private String rho;
    private String intrinsicValue;
    private String timeValue;
    private String bidAskSpread;
    private String turnoverRate;
    private String nominalPrice;
    private String sellerBroker;
    private String buyerBroker;
    private String buyVolume;
    private String[] bidQuotes;
    private String[] askQuotes;
    private String[] tradeRecords;
    private String[] brokerQueue;
    private String sellVolume;
    private String tickerSequence;
    /**
     * Unlike its neighbours, this one is also written by updateQuote, as amount divided by volume.
     */
    private String averagePrice;
    private String marketCode;
    private String tradingStatus;
    /**
     * Plain value kept with setTimestamp and getTimestamp; no parser in this class reads or writes
     * it.
     */
    private long timestamp;
    private int sequenceNo;
    /**
     * Set and read only through setRefreshInterval and getRefreshInterval.
     */
    private int refreshInterval;
    private String underlyingCode;
    private String issuerName;
    private String callPutRatio;

    // === Real-time status codes ===
    private String statusCode1 = "X";
    /**
     * Both codes start as "X". Only the extended-field branches of the constructor, and the
     * dataType 4 branch, overwrite them; the getters turn an empty code back into "X".
     */
    private String statusCode2 = "X";

    // === Broker Info ===
    private boolean brokerInfoPresent = false;
    /**
     * Broker fields start as empty strings, so getters return "" rather than null until broker
     * info has been parsed.
     */
    private String brokerName = "";
    private String brokerId = "";
    private String brokerAddress = "";
    private String brokerSymbol = "";
    private String brokerNote = "";

    // === Linked Pairs ===
    private int pairCount = 0;
    /**
     * Two slots; parsePairs replaces the pair arrays with new two-slot ones.
     */
    private boolean[] pairValid = new boolean[2];

    /**
     * Initial slots hold empty strings. The constructor's extended branches refill both slots in
     * place, while parsePairs swaps in new arrays whose unused slots stay null.
     */
    private String[] pairCode = new String[] { "", "" };
    private String[] pairName = new String[] { "", "" };
    private String[] pairType = new String[] { "", "" };
    private String[] pairStartTime = new String[] { "", "" };
    private String[] pairEndTime = new String[] { "", "" };

    /**
     * True only when a record's adjustment token is exactly "Y", or after markAdjusted.
     */
    private boolean adjusted = false;
    /**
     * Every constructor shown sets this to true; only setValid can make it false.
     */
    private boolean valid = false;
    /**
     * Set by updateQuote and cleared only by clearRefreshed, so a caller can see that a fresh
     * update arrived since it last looked.
     */
    private boolean refreshed = false;
    /**
     * Set by updateOptionDetail and reset to false if that parse throws; clearOptionsLoaded also
     * clears it.
     */
    private boolean optionsLoaded = false;
    /**
     * Set by parseBrokerInfo and reset to false if that parse throws.
     */
    private boolean detailLoaded = false;
    /**
     * Set by the constructor when extended or status fields were read, by parsePairs and
     * parseBrokerInfo on entry, and through setParsed; each of those two methods clears it again
     * on failure.
     */
    private boolean parsed = false;

    private String symbol;
    private String volume;
    private String amount;
    private String changeText;
    private String changePercentText;
    private String changeSign;
    /**
     * Numeric change used for signs. Every layout either parses changeText or computes price minus
     * previousClose, and falls back to 0 when parsing fails.
     */
    private float priceChange;
    /**
     * Only the dataType 3 layout fills this, from changeRatioText with '%' removed; every other
     * path leaves it at 0.
     */
    private float changeRatio;
    /**
     * Selects the record layout in the (String, int) constructor; it stays 0 for the other two
     * constructors.
     */
    private int dataType;
    private String stockCode;
    private String price;
    private String stockName;
    private String highPrice;
    private String lowPrice;
    private String instrumentType;
    private String maturity;
    private String bidPrice;
    private String askPrice;
    private String openPrice;
    private String previousClose;
    private String strikePrice;
    private String exerciseRatio;
    private String conversionRatio;
    private String premium;
    private String turnover;
    private String outstandingUnits;
    private String changeRatioText;
    private String tradeVolume;
    private String tradeValue;
    private String openInterest;
    private String lastTradeTime;
    private String totalShares;
    private String lotSize;
    private String issuedShares;
    private String auctionPrice;
    private String auctionVolume;
    private String exerciseDate;
    private String warrantCode;
    private String gearingRatio;
    private String settlementText;
    private String moneynessLabel;
    private String leverage;
    private String quoteTime;
    private String tickSize;
    private String tickValue;
    private String deltaText;
    private String vegaText;
    private String rhoText;
    private String impliedVolatilityText;
    private String lastTradeDate;
    private String expiryText;
    private String premiumText;
    private String premiumRatioText;

    // === US and A-share quote fields (set by the quote screens' own parsers) ===
    private String exchange;
    private String currency;
    private String marketCap;
    private String dividend;
    private String eps;
    private String pe;
    private String yield;
    private String shares;
    private String lastUpdate;
    private String month1High;
    private String month1Low;
    private String month3High;
    private String month3Low;
    private String yearHigh;
    private String yearLow;
    private String avgVolumePerMinute;
    private String suspension;
    private String tradingSessions;
    private String bookValue;
    private String ttmYieldRatio;
    private String bidSpread;
    private String askSpread;
    private String upperLimit;
    private String lowerLimit;
    private String bigBuyVolume;
    private String bigSellVolume;
    private String circulatingShares;
    private String otherInfo;
    private String totalVolume;
    private String volumeRatio;

    /**
     * Placeholder quote: texts read "N/A", counts read "0" and the change is zero. stockCode,
     * price and most other fields stay null.
     */
    public StockQuote2() {
        symbol = "N/A";
        volume = "0";
        amount = "0";
        changeText = "N/A";
        changePercentText = "N/A";
        changeSign = "";
        priceChange = 0;
        changeRatio = 0;
        valid = true;
    }

    /**
     * Delegates with dataType 0, so the record goes to the default branch, which is keyed by the
     * instrument letter in the second token.
     */
    public StockQuote2(String tokenList) {
        this(tokenList, 0);
    }

    /**
     * Parses one server record whose layout depends on dataType (1, 2 and 11 share one layout; 3
     * through 10 each have their own; anything else uses the lettered layout). A token the layout
     * requires but that is missing makes the constructor throw; optional trailing groups are
     * guarded by their own try blocks.
     */
    public StockQuote2(String tokenList, int dataType) {
        super();
        valid = true;
        this.dataType = dataType;
        // A trimmed record of just "1", "A" or "B" yields only stockCode "-1" with valid true. No
        // other field is parsed, so changeSign, price and the rest stay null.
        if (tokenList.trim().equals("1") || tokenList.trim().equals("A") || tokenList.trim().equals("B")) {
            this.stockCode = "-1";
        } else if (dataType == 1 || dataType == 2 || dataType == 11) {
            String[] tokens;
            CountingTokenizer tokenizer = TokenizerFactory.create(tokenList, ";");
            // The array is sized from countTokens before any token is consumed, so every token can
            // then be addressed by index.
            tokens = new String[tokenizer.countTokens()];
            int i = 0;
            while (tokenizer.hasNext()) {
                tokens[i] = tokenizer.nextToken();
                i++;
            }
            // Indexes 0 to 5 are required. A record with fewer than six tokens throws
            // ArrayIndexOutOfBoundsException out of the constructor.
            stockCode = tokens[0];
            symbol = tokens[1];
            price = tokens[2];
            changeText = tokens[3];
            changePercentText = tokens[4];
            stockName = tokens[5];
            // Tokens 6 to 9 are optional as a group. If any is missing, all four fields are reset
            // to "0", including ones already read. For example, an eight-token record first sets
            // volume and amount, then fails on index 8 and ends with all four at "0".
            try {
                volume = tokens[6];
                amount = tokens[7];
                highPrice = tokens[8];
                lowPrice = tokens[9];
            } catch (Exception ex) {
                volume = "0";
                amount = "0";
                highPrice = "0";
                lowPrice = "0";
            }
            try {
                // The server's change text is parsed directly; a non-numeric text such as "N/A"
                // gives 0.
                priceChange = Float.parseFloat(changeText);
            } catch (Exception ex) {
                priceChange = 0;
            }
            // Only a positive change gets "+". A negative change gets an empty sign because its
            // text already carries the minus.
            if (priceChange < 0) {
                changeSign = "";
            } else if (priceChange > 0) {
                changeSign = "+";
            } else {
                changeSign = "";
            }
        } else if (dataType == 9) {
            // '#'-separated record: a skipped leading token, stock code, instrument type,
            // instrument info section and quote section, followed by high and low
            final CountingTokenizer tokens = TokenizerFactory.create(tokenList, "#");
            // The first '#' token is skipped; the second is the stock code and the third is the
            // instrument letter that decides the info-section layout.
            tokens.nextToken();
            stockCode = tokens.nextToken();
            instrumentType = tokens.nextToken();
            {
                // -- instrument info --
                final CountingTokenizer sub = TokenizerFactory.create(tokens.nextToken(), ";");
                symbol = sub.nextToken();
                // "S" has one more token, "W" four and "C" five; any other letter reads only the
                // symbol from this section.
                if (instrumentType.equals("S")) {
                    maturity = sub.nextToken();
                } else if (instrumentType.equals("W")) {
                    strikePrice = sub.nextToken();
                    exerciseRatio = sub.nextToken();
                    conversionRatio = sub.nextToken();
                    maturity = sub.nextToken();
                } else if (instrumentType.equals("C")) {
                    strikePrice = sub.nextToken();
                    exerciseRatio = sub.nextToken();
                    conversionRatio = sub.nextToken();
                    premium = sub.nextToken();
                    maturity = sub.nextToken();
                }
            }
            {
                // -- quote data --
                final CountingTokenizer sub = TokenizerFactory.create(tokens.nextToken(), ";");
                stockName = sub.nextToken();
                // Cuts the name at its last ':'; "ABC:X" becomes "ABC". With no ':', lastIndexOf
                // returns -1, substring throws, and the name is kept whole.
                try {
                    stockName = stockName.substring(0, stockName.lastIndexOf(":"));
                } catch (Exception ex) {
                }
                bidPrice = sub.nextToken();
                askPrice = sub.nextToken();
                openPrice = sub.nextToken();
                previousClose = sub.nextToken();
                // The last price is the sixth token of the quote section. High and low come from
                // the outer '#' tokenizer, after that section.
                price = AppUtil.formatDecimal(sub.nextToken(), "0.000");
                highPrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
                lowPrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            }
            try {
                // The change is computed rather than read. For example, price 10.500 and previous
                // close 10.000 give 0.5.
                priceChange = Float.parseFloat(price) - Float.parseFloat(previousClose);
            } catch (Exception ex) {
                priceChange = 0;
            }
            changeSign = priceChange < 0 ? "" : (priceChange > 0 ? "+" : "");
            changeText = AppUtil.formatDecimal(priceChange, "0.000");
            // A zero previous close would make the percentage divide by zero, so every change
            // output is replaced by "--" and the change is zeroed.
            if (Float.parseFloat(previousClose) == 0) {
                changeText = "--";
                priceChange = 0F;
                changeSign = "";
                changePercentText = "--";
            } else {
                // Percent change is change over previous close times 100, formatted with "0.000";
                // 0.5 over 10.0 gives 5.
                changePercentText = AppUtil.formatDecimal(priceChange / Float.parseFloat(previousClose) * 100, "0.000");
            }
        } else if (dataType == 6) {
            final CountingTokenizer tokens = TokenizerFactory.create(tokenList, ";");
            stockCode = tokens.nextToken();
            symbol = tokens.nextToken();
            previousClose = tokens.nextToken();
            // A numeric zero previous close is replaced by "N/A". The parse below then fails, so
            // priceChange becomes 0 and the change texts are left empty.
            try { if (Float.parseFloat(previousClose) == 0) previousClose = "N/A"; } catch (Exception ex) {}
            // Layout 6 reads code, symbol, previous close, price, volume, amount, high and low, in
            // that order.
            price = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            volume = tokens.nextToken();
            amount = tokens.nextToken();
            highPrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            lowPrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            try {
                priceChange = Float.parseFloat(price) - Float.parseFloat(previousClose);
            } catch (Exception ex) {
                priceChange = 0;
            }
            changeSign = priceChange < 0 ? "" : (priceChange > 0 ? "+" : "");
            // With no usable previous close, both change texts are blank instead of a percentage
            // over zero.
            if (previousClose.equals("N/A")) {
                changeText = ""; changePercentText = "";
            } else {
                changeText         = AppUtil.formatDecimal(priceChange, "0.000");
                changePercentText  = AppUtil.formatDecimal(priceChange / Float.parseFloat(previousClose) * 100, "0.000");
            }
        } else if (dataType == 7) {
            // Same layout as dataType 6 except that no symbol token follows the code, so every
            // later field moves up one position.
            final CountingTokenizer tokens = TokenizerFactory.create(tokenList, ";");
            stockCode = tokens.nextToken();
            previousClose = tokens.nextToken();
            try { if (Float.parseFloat(previousClose) == 0) previousClose = "N/A"; } catch (Exception ex) {}
            price = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            volume = tokens.nextToken();
            amount = tokens.nextToken();
            highPrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            lowPrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            try {
                priceChange = Float.parseFloat(price) - Float.parseFloat(previousClose);
            } catch (Exception ex) {
                priceChange = 0;
            }
            changeSign = priceChange < 0 ? "" : (priceChange > 0 ? "+" : "");
            if (previousClose.equals("N/A")) {
                changeText = ""; changePercentText = "";
            } else {
                changeText        = AppUtil.formatDecimal(priceChange, "0.000");
                changePercentText = AppUtil.formatDecimal(priceChange / Float.parseFloat(previousClose) * 100, "0.000");
            }
        } else if (dataType == 8) {
            // Layout 8 takes its change and percent texts from the server, as layouts 1 and 5 do,
            // and computes nothing from prices.
            final CountingTokenizer tokens = TokenizerFactory.create(tokenList, ";");
            stockCode = tokens.nextToken();
            symbol = tokens.nextToken();
            price = tokens.nextToken();
            changeText = tokens.nextToken();
            changePercentText = tokens.nextToken();
            volume = tokens.nextToken();
            amount = tokens.nextToken();
            // Optional trailing fields
            try {
                lowPrice = tokens.nextToken();
                highPrice = tokens.nextToken();
                bidPrice = tokens.nextToken();
                askPrice = tokens.nextToken();
            } catch (Exception ex) {
            }
            try {
                priceChange = Float.parseFloat(changeText);
            } catch (Exception ex) {
                priceChange = 0;
            }
            if (priceChange < 0) {
                changeSign = "";
            } else if (priceChange > 0) {
                changeSign = "+";
            } else {
                changeSign = "";
            }
        } else if (dataType == 5) {
            final CountingTokenizer tokens = TokenizerFactory.create(tokenList, ";");
            String[] tokenArr;
            // The whole record is copied into an array so that the name at index 7 can be read
            // before volume and amount.
            tokenArr = new String[tokens.countTokens()];
            int i = 0;
            while (tokens.hasNext()) {
                tokenArr[i] = tokens.nextToken();
                i++;
            }
            stockCode = tokenArr[0];
            symbol = tokenArr[1];
            price = tokenArr[2];
            changeText = tokenArr[3];
            changePercentText = tokenArr[4];
            // Index 7 is read outside any try block, so a record shorter than eight tokens throws
            // from the constructor.
            stockName = tokenArr[7];
            try {
                volume = tokenArr[5];
                amount = tokenArr[6];
            } catch (Exception ex) {
                volume = "0";
                amount = "0";
            }
            try {
                priceChange = Float.parseFloat(changeText);
            } catch (Exception ex) {
                priceChange = 0;
            }
            if (priceChange < 0) {
                changeSign = "";
            } else if (priceChange > 0) {
                changeSign = "+";
            } else {
                changeSign = "";
            }
        } else if (dataType == 3) {
            final CountingTokenizer tokens = TokenizerFactory.create(tokenList, ";");
            stockCode = tokens.nextToken();
            symbol = tokens.nextToken();
            // Layout 3 order: code, symbol, turnover, price, outstanding units, percent text,
            // ratio text, then change text.
            turnover = tokens.nextToken();
            price = tokens.nextToken();
            outstandingUnits = tokens.nextToken();
            changePercentText = tokens.nextToken();
            changeRatioText = tokens.nextToken();
            changeText = tokens.nextToken();
            try {
                priceChange = Float.parseFloat(changeText);
            } catch (Exception ex) {
                priceChange = 0;
            }
            if (priceChange < 0) {
                changeSign = "";
            } else if (priceChange > 0) {
                changeSign = "+";
            } else {
                changeSign = "";
            }
            try {
                // The ratio text may carry a percent sign; "3.25%" becomes 3.25, and anything
                // unparseable becomes 0.
                changeRatio = Float.parseFloat(changeRatioText.replaceAll("%", ""));
            } catch (Exception ex) {
                changeRatio = 0;
            }
        } else if (dataType == 4) {
            final CountingTokenizer tokens = TokenizerFactory.create(tokenList, ";");
            // Layout 4 starts with the symbol and sets no stockCode.
            symbol = tokens.nextToken();
            previousClose = tokens.nextToken();
            try {
                // A numeric zero previous close is replaced by "N/A"; a non-numeric value is kept
                // as it is.
                if (Float.parseFloat(previousClose) == 0) {
                    previousClose = "N/A";
                }
            } catch (Exception ex) {
            }
            tradeVolume = tokens.nextToken();
            tradeValue = AppUtil.formatDecimal(tokens.nextToken(), "0.00");
            openInterest = AppUtil.formatDecimal(tokens.nextToken(), "0.00");
            maturity = tokens.nextToken();
            lastTradeTime = tokens.nextToken();
            // Values formatted here go through AppUtil.formatDecimal with the given pattern; the
            // later gearing computation re-parses totalShares and lotSize from these strings.
            totalShares = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            lotSize = tokens.nextToken();
            issuedShares = tokens.nextToken();
            strikePrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            auctionPrice = tokens.nextToken();
            auctionVolume = tokens.nextToken();

            try {
                // The trailing warrant group is optional as a whole; if any token is missing, all
                // six fields fall back to the defaults in the catch.
                exerciseDate = tokens.nextToken();
                warrantCode = tokens.nextToken();
                // The code maps "21", "22" and "23" to instrument type "W", "24" to "C", and any
                // other value to "S".
                if (warrantCode.equals("21") || warrantCode.equals("22") || warrantCode.equals("23")) {
                    instrumentType = "W";
                } else if (warrantCode.equals("24")) {
                    instrumentType = "C";
                } else {
                    instrumentType = "S";
                }
                premium = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
                conversionRatio = tokens.nextToken();
                exerciseRatio = tokens.nextToken().trim();
            } catch (Exception ex) {
                exerciseDate = "";
                warrantCode = "0";
                instrumentType = "S";
                premium = "0";
                conversionRatio = "";
                exerciseRatio = "";
            }

            // Gearing is totalShares over lotSize times 100, with "%" appended; totalShares 2.5
            // and lotSize 10 give 25. A zero lotSize gives "N/A" instead of dividing.
            float _lotSize = Float.parseFloat(lotSize);
            float _totalShares = Float.parseFloat(totalShares);
            if (_lotSize == 0) {
                gearingRatio = "N/A";
            } else {
                gearingRatio = AppUtil.formatDecimal(_totalShares / _lotSize * 100, "0.00") + "%";
            }

            if (instrumentType == "W" || instrumentType == "C") {
                if (exerciseRatio.equals("")) {
                    exerciseRatio = "N/A";
                    settlementText = "N/A";
                } else {
                    Calendar exeDate = AppUtil.parseDate(exerciseRatio);
                    if (exeDate != null) {
                        Calendar Dday = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT-8"));
                        settlementText = "" + AppUtil.daysBetween(exeDate, Dday);
                    }
                }
            }
            // Cleared here; updateOptionDetail fills it in later.
            moneynessLabel = "";

            try {
                // skip 14 fields before the two status codes
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                tokens.nextToken();
                statusCode1 = tokens.nextToken();
                statusCode2 = tokens.nextToken();
                // parsed becomes true only if both status codes were read; otherwise both go back
                // to "X".
                parsed = true;
            } catch (Exception ex) {
                statusCode1 = "X";
                statusCode2 = "X";
            }
        } else if (dataType == 10) {
            final CountingTokenizer tokens = TokenizerFactory.create(tokenList, ";");
            // Layout 10 puts the symbol before the code, reversing most other layouts.
            symbol = tokens.nextToken();
            stockCode = tokens.nextToken();
            price = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            bidPrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            askPrice = AppUtil.formatDecimal(tokens.nextToken(), "0.000");
            // One token between ask price and name is discarded.
            tokens.nextToken();
            stockName = tokens.nextToken();
        } else {
            String[] tokens;
            CountingTokenizer tokenizer = TokenizerFactory.create(tokenList, ";");
            tokens = new String[tokenizer.countTokens()];
            int i = 0;
            while (tokenizer.hasNext()) {
                tokens[i] = tokenizer.nextToken();
                i++;
            }

            // The letter at index 1 picks the S, W or C layout. Any other letter fills no field,
            // and priceChange then ends at 0 because parsing the null changeText throws
            // NullPointerException, which is caught.
            if ("S".equals(tokens[1])) {
                stockCode = tokens[0];
                instrumentType = tokens[1];
                symbol = tokens[2];
                price = tokens[3];
                lowPrice = tokens[4];
                highPrice = tokens[5];
                openPrice = tokens[6];
                previousClose = tokens[7];
                changeText = tokens[8];
                changePercentText = tokens[9];
                bidPrice = tokens[10];
                askPrice = tokens[11];
                volume = tokens[12];
                amount = tokens[13];
                lotSize = tokens[14];
                leverage = tokens[15];
                outstandingUnits = tokens[16];
                maturity = tokens[17];
                turnover = tokens[18];
                tradeValue = tokens[19];
                openInterest = tokens[20];
                stockName = tokens[21];
                // Trailing whitespace on the last base fields is trimmed before use; only an exact
                // "Y" marks the quote adjusted.
                totalShares = tokens[22].trim();
                adjusted = tokens[23].trim().equals("Y");
                // Parse extended fields if present
                if (tokens.length > 35) {
                    quoteTime = tokens[24];
                    tickSize = tokens[25];
                    tickValue = tokens[26];
                    statusCode1 = tokens[27];
                    // Broker Info
                    brokerName = tokens[28].trim();
                    brokerId = tokens[29].trim();
                    brokerAddress = tokens[30].trim();
                    brokerSymbol = tokens[31].trim();
                    brokerNote = tokens[32].trim();
                    // Broker info counts as present when any one of the five trimmed fields is
                    // non-empty.
                    if ("".equals(brokerName) && "".equals(brokerId) && "".equals(brokerAddress) && "".equals(brokerSymbol) && "".equals(brokerNote)) {
                        brokerInfoPresent = false;
                    } else {
                        brokerInfoPresent = true;
                    }
                    statusCode2 = tokens[33];
                    // Pair Info, each entry '^'-separated
                    String[] pair = new String[] { tokens[34], tokens[35] };
                    for (int j = 0; j < pair.length; j++) {
                        final CountingTokenizer sub = TokenizerFactory.create(pair[j], "^");
                        // Each slot is reset before reading, so an entry with fewer than five
                        // parts leaves the missing parts as "".
                        pairCode[j] = "";
                        pairName[j] = "";
                        pairType[j] = "";
                        pairStartTime[j] = "";
                        pairEndTime[j] = "";
                        if (sub.hasNext()) {
                            pairCode[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairName[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairType[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairStartTime[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairEndTime[j] = sub.nextToken().trim();
                        }
                        // A slot is valid when any part is non-empty. For example, "A^B" gives
                        // code A, name B, three empty parts, and a valid slot.
                        if ("".equals(pairCode[j]) && "".equals(pairName[j]) && "".equals(pairType[j]) && "".equals(pairStartTime[j]) && "".equals(pairEndTime[j])) {
                            pairValid[j] = false;
                        } else {
                            pairValid[j] = true;
                        }
                    }
                    // Marks the quote as having its extended fields; records of 36 tokens or fewer
                    // leave parsed unchanged.
                    parsed = true;
                }
            } else if ("W".equals(tokens[1])) {
                // Warrant layout: the column order after the change texts differs from "S", with
                // low, high and open coming before bid and ask.
                stockCode = tokens[0];
                instrumentType = tokens[1];
                symbol = tokens[2];
                price = tokens[3];
                previousClose = tokens[4];
                changeText = tokens[5];
                changePercentText = tokens[6];
                lowPrice = tokens[7];
                highPrice = tokens[8];
                openPrice = tokens[9];
                bidPrice = tokens[10];
                askPrice = tokens[11];
                volume = tokens[12];
                amount = tokens[13];
                moneynessLabel = tokens[14];
                strikePrice = tokens[15];
                stockName = tokens[16];
                deltaText = tokens[17];
                vegaText = tokens[18];
                rhoText = tokens[19];
                impliedVolatilityText = tokens[20];
                conversionRatio = tokens[21];
                lastTradeDate = tokens[22];
                settlementText = tokens[23];
                // Indexes 24 and 25 are optional. If index 25 is missing, maturity and expiryText
                // become "" and adjusted keeps its previous value.
                try {
                    maturity = tokens[24];
                    expiryText = tokens[25].trim();
                    adjusted = expiryText.equals("Y");
                } catch (Exception ex) {
                    maturity = "";
                    expiryText = "";
                }
                // Parse extended fields if present (shifted by +2)
                if (tokens.length > 37) {
                    quoteTime = tokens[26];
                    tickSize = tokens[27];
                    tickValue = tokens[28];
                    statusCode1 = tokens[29];
                    // Broker Info
                    brokerName = tokens[30];
                    brokerId = tokens[31];
                    brokerAddress = tokens[32];
                    brokerSymbol = tokens[33];
                    brokerNote = tokens[34];
                    if ("".equals(brokerName) && "".equals(brokerId) && "".equals(brokerAddress) && "".equals(brokerSymbol) && "".equals(brokerNote)) {
                        brokerInfoPresent = false;
                    } else {
                        brokerInfoPresent = true;
                    }
                    statusCode2 = tokens[35];
                    // Pair Info, each entry '^'-separated
                    String[] pair = new String[] { tokens[36], tokens[37] };
                    for (int j = 0; j < pair.length; j++) {
                        final CountingTokenizer sub = TokenizerFactory.create(pair[j], "^");
                        pairCode[j] = "";
                        pairName[j] = "";
                        pairType[j] = "";
                        pairStartTime[j] = "";
                        pairEndTime[j] = "";
                        if (sub.hasNext()) {
                            pairCode[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairName[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairType[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairStartTime[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairEndTime[j] = sub.nextToken().trim();
                        }
                        if ("".equals(pairCode[j]) && "".equals(pairName[j]) && "".equals(pairType[j]) && "".equals(pairStartTime[j]) && "".equals(pairEndTime[j])) {
                            pairValid[j] = false;
                        } else {
                            pairValid[j] = true;
                        }
                    }
                    // Set only when the extended block was read.
                    parsed = true;
                }
            } else if ("C".equals(tokens[1])) {
                // Layout "C" matches "W" up to index 16; from index 17 it holds premium, premium
                // text, delta text and premium ratio text instead of the volatility figures.
                stockCode = tokens[0];
                instrumentType = tokens[1];
                symbol = tokens[2];
                price = tokens[3];
                previousClose = tokens[4];
                changeText = tokens[5];
                changePercentText = tokens[6];
                lowPrice = tokens[7];
                highPrice = tokens[8];
                openPrice = tokens[9];
                bidPrice = tokens[10];
                askPrice = tokens[11];
                volume = tokens[12];
                amount = tokens[13];
                moneynessLabel = tokens[14];
                strikePrice = tokens[15];
                stockName = tokens[16];
                premium = tokens[17];
                premiumText = tokens[18];
                deltaText = tokens[19];
                premiumRatioText = tokens[20];
                conversionRatio = tokens[21];
                lastTradeDate = tokens[22];
                settlementText = tokens[23];
                // Same optional maturity and expiry handling as the "W" layout.
                try {
                    maturity = tokens[24];
                    expiryText = tokens[25].trim();
                    adjusted = expiryText.equals("Y");
                } catch (Exception ex) {
                    maturity = "";
                    expiryText = "";
                }
                // Parse extended fields if present (shifted by +2)
                if (tokens.length > 37) {
                    quoteTime = tokens[26];
                    tickSize = tokens[27];
                    tickValue = tokens[28];
                    statusCode1 = tokens[29];
                    // Broker Info
                    brokerName = tokens[30];
                    brokerId = tokens[31];
                    brokerAddress = tokens[32];
                    brokerSymbol = tokens[33];
                    brokerNote = tokens[34];
                    // As in "W", broker fields are compared untrimmed.
                    if ("".equals(brokerName) && "".equals(brokerId) && "".equals(brokerAddress) && "".equals(brokerSymbol) && "".equals(brokerNote)) {
                        brokerInfoPresent = false;
                    } else {
                        brokerInfoPresent = true;
                    }
                    statusCode2 = tokens[35];
                    // Pair Info, each entry '^'-separated
                    String[] pair = new String[] { tokens[36], tokens[37] };
                    for (int j = 0; j < pair.length; j++) {
                        final CountingTokenizer sub = TokenizerFactory.create(pair[j], "^");
                        pairCode[j] = "";
                        pairName[j] = "";
                        pairType[j] = "";
                        pairStartTime[j] = "";
                        pairEndTime[j] = "";
                        if (sub.hasNext()) {
                            pairCode[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairName[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairType[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairStartTime[j] = sub.nextToken().trim();
                        }
                        if (sub.hasNext()) {
                            pairEndTime[j] = sub.nextToken().trim();
                        }
                        if ("".equals(pairCode[j]) && "".equals(pairName[j]) && "".equals(pairType[j]) && "".equals(pairStartTime[j]) && "".equals(pairEndTime[j])) {
                            pairValid[j] = false;
                        } else {
                            pairValid[j] = true;
                        }
                    }
                    parsed = true;
                }
            }
            // Shared by the three lettered layouts: the change comes from the server text, not
            // from price minus previous close.
            try {
                priceChange = Float.parseFloat(changeText);
            } catch (Exception ex) {
                priceChange = 0;
            }
            // Only a positive change gets "+"; zero and negative changes get an empty sign.
            if (priceChange < 0) {
                changeSign = "";
            } else if (priceChange > 0) {
                changeSign = "+";
            } else {
                changeSign = "";
            }
        }
    }

    /**
     *
     * @param stockCode
     * Stock code
     * @param symbol
     * Stock symbol
     */
    public StockQuote2(String stockCode, String symbol) {
        super();
        this.stockCode = stockCode;
        this.symbol = symbol;
        volume = "0";
        amount = "0";
        priceChange = 0;
        changeRatio = 0;
        this.valid = true;
    }

    public final String getVegaText() { return vegaText; }

    public final void setExpiryText(String expiryText) { this.expiryText = expiryText; }

    public final String getRhoText() { return rhoText; }

    public final void setChangeSign(String changeSign) { this.changeSign = changeSign; }

    public final String getImpliedVolatilityText() { return impliedVolatilityText; }

    public final void setMarketCode(String marketCode) { this.marketCode = marketCode; }

    public final String getConversionRatio() { return conversionRatio; }

    public final void setTradeVolume(String tradeVolume) { this.tradeVolume = tradeVolume; }

    public final String getSettlementText() { return settlementText; }

    public final void setLastTradeTime(String lastTradeTime) { this.lastTradeTime = lastTradeTime; }

    public final String getExpiryText() { return expiryText; }

    public final void setIssuedShares(String issuedShares) { this.issuedShares = issuedShares; }

    public final String getPremium() { return premium; }

    public final void setExerciseDate(String exerciseDate) { this.exerciseDate = exerciseDate; }

    public final String getPremiumText() { return premiumText; }

    public final void setWarrantCode(String warrantCode) { this.warrantCode = warrantCode; }

    public final String getPremiumRatioText() { return premiumRatioText; }

    public final void setGearingRatio(String gearingRatio) { this.gearingRatio = gearingRatio; }

    public final String getChangeSign() { return changeSign; }

    public final void setTradingStatus(String tradingStatus) { this.tradingStatus = tradingStatus; }

    /**
     * Returns the primitive float boxed as a Float.
     */
    public final Float getPriceChange() { return priceChange; }

    public final void setUnderlyingCode(String underlyingCode) { this.underlyingCode = underlyingCode; }

    public final String getMarketCode() { return marketCode; }

    public final void setIssuerName(String issuerName) { this.issuerName = issuerName; }

    /**
     * Reports the layout number passed to the constructor, or 0 for the other constructors.
     */
    public final int getDataType() { return dataType; }

    public final void setCallPutRatio(String callPutRatio) { this.callPutRatio = callPutRatio; }

    public final String getChangeRatioText() { return changeRatioText; }

    public final void setImpliedVolatility(String impliedVolatility) { this.impliedVolatility = impliedVolatility; }

    public final float getChangeRatio() { return changeRatio; }

    public final void setDelta(String delta) { this.delta = delta; }

    public final String getAveragePrice() { return averagePrice; }

    public final void setGamma(String gamma) { this.gamma = gamma; }

    public final String getLastTradeTime() { return lastTradeTime; }

    public final void setTheta(String theta) { this.theta = theta; }

    public final String getIssuedShares() { return issuedShares; }

    public final void setVega(String vega) { this.vega = vega; }

    public final String getExerciseDate() { return exerciseDate; }

    public final void setRho(String rho) { this.rho = rho; }

    public final String getExerciseRatio() { return exerciseRatio; }

    public final void setIntrinsicValue(String intrinsicValue) { this.intrinsicValue = intrinsicValue; }

    public final String getTickSize() { return tickSize; }

    public final void setTimeValue(String timeValue) { this.timeValue = timeValue; }

    public final String getTickValue() { return tickValue; }

    public final void setBidAskSpread(String bidAskSpread) { this.bidAskSpread = bidAskSpread; }

    public final String getGearingRatio() { return gearingRatio; }

    public final void setTurnoverRate(String turnoverRate) { this.turnoverRate = turnoverRate; }

    public final void setNominalPrice(String nominalPrice) { this.nominalPrice = nominalPrice; }

    public final boolean isValid() { return valid; }

    public final void setSellerBroker(String sellerBroker) { this.sellerBroker = sellerBroker; }

    public final boolean isRefreshed() { return refreshed; }

    /**
     * Lets a screen acknowledge an update; the next updateQuote sets the flag again.
     */
    public final void clearRefreshed() { this.refreshed = false; }

    public final void setBuyerBroker(String buyerBroker) { this.buyerBroker = buyerBroker; }

    public final String getStockCode() { return stockCode; }

    /**
     * Sets only the number; changeSign and the change texts are not recomputed.
     */
    public final void setPriceChange(float value) { this.priceChange = value; }

    public final void setSequenceNo(int sequenceNo) { this.sequenceNo = sequenceNo; }

    public final void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    /**
     * Applies a ';'-separated quote update and recomputes the derived values.
     *
     * @param rawData
     * Raw update string
     */
    public final void updateQuote(String rawData) {
        // Set before any parsing, so the flag is true even if a later step throws.
        refreshed = true;
        CountingTokenizer tokenizer = TokenizerFactory.create(rawData, ";");
        // The quote time is read outside the try, so a failure reading it is not caught by this
        // method.
        quoteTime = tokenizer.nextToken();
        // The eight fields form one group. If any is missing, all of them become "0", including
        // those already read.
        try {
            bidPrice = tokenizer.nextToken();
            askPrice = tokenizer.nextToken();
            openPrice = tokenizer.nextToken();
            price = tokenizer.nextToken();
            volume = tokenizer.nextToken();
            amount = tokenizer.nextToken();
            tickSize = tokenizer.nextToken();
            tickValue = tokenizer.nextToken();
        } catch (Exception ex) {
            bidPrice = "0";
            askPrice = "0";
            openPrice = "0";
            price = "0";
            volume = "0";
            amount = "0";
            tickSize = "0";
            tickValue = "0";
        }
        float priceValue = 0;
        try {
            priceValue = Float.parseFloat(price);
        } catch (Exception ex) {
        }
        // Turnover is issued shares times price. For example, 1000 times 2.5 stores "2500.0",
        // since String.valueOf of a float always keeps a decimal part.
        float shares = AppUtil.toFloat(issuedShares);
        turnover = String.valueOf(shares * priceValue);
        float totalSharesValue = 0;
        try {
            totalSharesValue = Float.parseFloat(totalShares);
        } catch (Exception ex) {
        }
        // Leverage is totalShares over price times 100, with "%" appended; 0.5 over 2 gives 25. A
        // zero or unparseable price gives "N/A".
        if (priceValue == 0) {
            leverage = "N/A";
        } else {
            leverage = AppUtil.formatDecimal(totalSharesValue / priceValue * 100, "0.00") + "%";
        }
        float volumeValue = 0;
        try {
            volumeValue = Float.parseFloat(volume);
        } catch (Exception ex) {
        }
        float amountValue = 0;
        try {
            amountValue = Float.parseFloat(amount);
        } catch (Exception ex) {
        }
        // Average price is amount over volume. A zero volume divides by 1, so the amount itself is
        // shown; amount 5000 over volume 2000 gives 2.5.
        averagePrice = AppUtil.formatDecimal(amountValue / (volumeValue == 0 ? 1 : volumeValue), "0.000");
        float lotSizeValue = 0;
        try {
            lotSizeValue = Float.parseFloat(lotSize);
        } catch (Exception ex) {
        }
        // Outstanding units is price over lot size; 2.5 over 0.5 gives 5. A zero or unparseable
        // lot size gives "N/A".
        if (lotSizeValue == 0) {
            outstandingUnits = "N/A";
        } else {
            outstandingUnits = AppUtil.formatDecimal(Float.parseFloat(price) / lotSizeValue, "0.00");
        }
        try {
            // A previous close of "N/A" (set by some layouts) fails to parse and yields a zero
            // change.
            priceChange = Float.parseFloat(price) - Float.parseFloat(previousClose);
        } catch (Exception ex) {
            priceChange = 0;
        }
        changeSign = priceChange < 0 ? "" : (priceChange > 0 ? "+" : "");
        // A zero change shows as an empty text, not as a formatted zero.
        if (priceChange == 0) {
            changeText = "";
        } else {
            changeText = AppUtil.formatDecimal(priceChange, "0.000");
        }
        try {
            // Percent is change over previous close times 100; when previousClose does not parse,
            // the text is cleared.
            changePercentText = AppUtil.formatDecimal(priceChange / Float.parseFloat(previousClose) * 100, "0.000");
        } catch (Exception ex) {
            changePercentText = "";
        }
    }

    public final void setValid(boolean valid) { this.valid = valid; }

    public final void setBidQuotes(String[] value) { this.bidQuotes = value; }

    public final String getBuyerBroker() { return buyerBroker; }

    public final String getBuyVolume() { return buyVolume; }

    public final String getSellVolume() { return sellVolume; }

    public final String getTickerSequence() { return tickerSequence; }

    public final String getQuoteTime() { return quoteTime; }

    /**
     * Normalises an empty code to "X" and writes it back into the field before returning it.
     */
    public final String getStatusCode1() { if ("".equals(statusCode1)) statusCode1 = "X"; return statusCode1; }

    /**
     * Same normalisation as getStatusCode1, applied to the second code.
     */
    public final String getStatusCode2() { if ("".equals(statusCode2)) statusCode2 = "X"; return statusCode2; }

    public final boolean isBrokerInfoPresent() { return brokerInfoPresent; }

    public final String getBrokerName() { return brokerName; }

    public final String getBrokerId() { return brokerId; }

    public final String getBrokerAddress() { return brokerAddress; }

    public final String getBrokerSymbol() { return brokerSymbol; }

    public final String getBrokerNote() { return brokerNote; }

    /**
     * Returns the live array, so a caller's writes change this quote. After parsePairs, previously
     * fetched arrays no longer belong to the quote.
     */
    public final boolean[] getPairValid() { return this.pairValid; }

    /**
     * Live array as well; after parsePairs, a slot whose pairValid entry is false may be null.
     */
    public final String[] getPairCode() { return pairCode; }

    public final String[] getPairName() { return pairName; }

    public final String[] getPairType() { return pairType; }

    public final String[] getPairStartTime() { return pairStartTime; }

    public final String[] getPairEndTime() { return pairEndTime; }

    public final boolean isDetailLoaded() { return detailLoaded; }

    /**
     * Clears only the flag; the broker fields keep their values.
     */
    public final void clearDetailLoaded() { this.detailLoaded = false; }

    public final boolean isParsed() { return parsed; }

    public final String getAuctionPrice() { return auctionPrice; }

    public final void setBuyVolume(String buyVolume) { this.buyVolume = buyVolume; }

    public final void setSellVolume(String sellVolume) { this.sellVolume = sellVolume; }

    public final boolean isOptionsLoaded() { return optionsLoaded; }

    /**
     * Clears only the flag; option texts already parsed remain.
     */
    public final void clearOptionsLoaded() { this.optionsLoaded = false; }

    public final void setTickerSequence(String tickerSequence) { this.tickerSequence = tickerSequence; }

    public final String getTradingStatus() { return tradingStatus; }

    public final long getTimestamp() { return timestamp; }

    public final int getSequenceNo() { return sequenceNo; }

    public final int getRefreshInterval() { return refreshInterval; }

    public final boolean isAdjusted() { return this.adjusted; }

    /**
     * One-way: nothing but the constructor's adjustment tokens can set the flag back to false.
     */
    public final void markAdjusted() { this.adjusted = true; }

    public final String getUnderlyingCode() { return underlyingCode; }

    public final String getCallPutRatio() { return callPutRatio; }

    public final String getImpliedVolatility() { return impliedVolatility; }

    public final String getDelta() { return delta; }

    public final String getGamma() { return gamma; }

    public final String getVega() { return vega; }

    public final String getRho() { return rho; }

    public final String getIntrinsicValue() { return intrinsicValue; }

    public final String getTimeValue() { return timeValue; }

    public final String getBidAskSpread() { return bidAskSpread; }

    public final String getTurnoverRate() { return turnoverRate; }

    public final String getNominalPrice() { return nominalPrice; }

    public final String getSellerBroker() { return sellerBroker; }

    public final String[] getBidQuotes() { return bidQuotes; }

    public final String[] getAskQuotes() { return askQuotes; }

    public final String[] getTradeRecords() { return tradeRecords; }

    public final String[] getBrokerQueue() { return brokerQueue; }

    public final String getInstrumentType() { return instrumentType; }

    public final void setRefreshInterval(int refreshInterval) { this.refreshInterval = refreshInterval; }

    /**
     * Parses the ';'-separated option detail update (volatility, moneyness, premium and related values).
     *
     * @param rawData
     * Raw detail string
     */
    public final void updateOptionDetail(String rawData) {
        try {
            optionsLoaded = true;
            CountingTokenizer tokenizer = TokenizerFactory.create(rawData, ";");
            // Implied volatility gets a "%" suffix; vega is formatted without one.
            impliedVolatilityText = AppUtil.formatDecimal(tokenizer.nextToken(), "0.000") + "%";
            rhoText = tokenizer.nextToken();
            vegaText = AppUtil.formatDecimal(tokenizer.nextToken(), "0.000");
            tokenizer.nextToken();
            tokenizer.nextToken();
            tokenizer.nextToken();
            tokenizer.nextToken();
            moneynessLabel = tokenizer.nextToken();
            try {
                // A positive moneyness such as "5.2" becomes "5.2% ITM". A negative one such as
                // "-3.1" loses its minus and becomes "3.1% OTM". Zero becomes the fixed text
                // "0.000% ATM", and non-numeric text is kept as received.
                float moneyness = Float.parseFloat(moneynessLabel);
                if (moneyness > 0) {
                    moneynessLabel = moneynessLabel + "% ITM";
                } else if (moneyness < 0) {
                    moneynessLabel = moneynessLabel.replace("-", "") + "% OTM";
                } else {
                    moneynessLabel = "0.000% ATM";
                }
            } catch (Exception ex) {
            }
            // Only type "C" uses the reference token; the token is consumed in both branches, so
            // delta and premium ratio keep the same positions.
            if ("C".equals(instrumentType)) {
                String referencePrice = tokenizer.nextToken();
                try {
                    float referenceValue = Float.parseFloat(referencePrice);
                    float premiumValue = Float.parseFloat(premium);
                    if (referenceValue == 0) {
                        premiumText = "N/A";
                    } else {
                        // The premium text is the absolute percentage gap between the reference
                        // price and premium. A reference of 20 with a premium of 18 gives 10
                        // percent. If either value fails to parse, the previous premiumText is
                        // left in place.
                        premiumText = AppUtil.formatDecimal((referenceValue - premiumValue) / referenceValue * 100, "0.000").replace("-", "") + "%";
                    }
                } catch (Exception ex) {
                }
            } else {
                tokenizer.nextToken();
            }
            // Delta gets a "%" suffix; the premium ratio that follows does not.
            deltaText = AppUtil.formatDecimal(tokenizer.nextToken(), "0.000") + "%";
            premiumRatioText = AppUtil.formatDecimal(tokenizer.nextToken(), "0.000");
        } catch (Exception ex) {
            optionsLoaded = false;
        }
    }

    public final void setParsed(boolean parsed) { this.parsed = parsed; }

    public final void setAskQuotes(String[] value) { this.askQuotes = value; }

    /**
     * Checks whether the given time lies within the first pair's start/end window, widened by one minute each side.
     *
     * @param currentTime
     * The reference time in milliseconds since epoch
     * @return true if the current time is within the allowed window
     */
    public final boolean isWithinTradingWindow(long currentTime) {
        boolean validTime = false;
        try {
            long startTimeMs = dateFormat.parse(pairStartTime[0]).getTime();
            long endTimeMs = dateFormat.parse(pairEndTime[0]).getTime();
            // With start 09:30:00 and end 16:00:00 on the same day, times from 09:29:00 through
            // 16:01:00 inclusive return true. An empty, null or malformed start or end makes the
            // parse throw, which gives false.
            if (startTimeMs - 60 * 1000 <= currentTime && currentTime <= endTimeMs + 60 * 1000) {
                validTime = true;
            }
        } catch (Exception e) {
        }
        return validTime;
    }

    public final String getSymbol() { return this.symbol; }

    /**
     * Parses the ';'-separated broker info; an empty string clears it.
     *
     * @param rawData
     * Raw broker info string
     */
    public final void parseBrokerInfo(String rawData) {
        try {
            // Both flags are set first. A failure resets them to false, but any broker fields read
            // before the failure keep their new values, and brokerInfoPresent stays true.
            detailLoaded = true;
            parsed = true;
            if (rawData != null && !rawData.trim().equals("")) {
                brokerInfoPresent = true;
                CountingTokenizer tokenizer = TokenizerFactory.create(rawData, ";");
                // Tokens are stored untrimmed, unlike the "S" layout in the constructor, which
                // trims them.
                brokerName = tokenizer.nextToken();
                brokerId = tokenizer.nextToken();
                brokerAddress = tokenizer.nextToken();
                brokerSymbol = tokenizer.nextToken();
                brokerNote = tokenizer.nextToken();
            } else {
                brokerInfoPresent = false;
                brokerName = "";
                brokerId = "";
                brokerAddress = "";
                brokerSymbol = "";
                brokerNote = "";
            }
        } catch (Exception ex) {
            detailLoaded = false;
            parsed = false;
        }
    }

    public final void setTradeRecords(String[] value) { this.tradeRecords = value; }

    public final String getPrice() { return price; }

    /**
     * Parses linked pair data from the pairs response.
     *
     * @param rawData
     * Raw pairs data string, two '|'-separated entries of five ';'-separated fields:
     * "code1;name1;type1;start1;end1|code2;name2;type2;start2;end2"
     */
    public final void parsePairs(String rawData) {
        try {
            parsed = true;

            CountingTokenizer outerTokenizer = TokenizerFactory.create(rawData, "|");
            String[] token1 = new String[] { outerTokenizer.nextToken(), outerTokenizer.nextToken() };

            // pairCount ends at 0, 1 or 2: one for each entry that is not blank after trimming.
            pairCount = 0;
            pairValid[0] = false;
            pairValid[1] = false;
            if (!token1[0].trim().equals("")) {
                pairValid[0] = true;
                pairCount++;
            }
            if (!token1[1].trim().equals("")) {
                pairValid[1] = true;
                pairCount++;
            }
            // The pair arrays are replaced with two-slot arrays; an empty entry leaves its slot
            // null. Callers that index [0] or [1] must check getPairValid first.
            pairCode = new String[2];
            pairName = new String[2];
            pairType = new String[2];
            pairStartTime = new String[2];
            pairEndTime = new String[2];

            // Each non-empty entry is stored at its own index, so if only the second entry is
            // non-empty it is stored at index 1, where pairValid[1] is set.
            for (int i = 0; i < token1.length; i++) {
                if (!pairValid[i]) {
                    continue;
                }
                // A valid entry must hold five ';' fields. A shorter one throws after earlier
                // slots were filled, leaving parsed false with partly filled arrays. Fields are
                // stored untrimmed.
                final CountingTokenizer tokenizer = TokenizerFactory.create(token1[i], ";");
                pairCode[i] = tokenizer.nextToken();
                pairName[i] = tokenizer.nextToken();
                pairType[i] = tokenizer.nextToken();
                pairStartTime[i] = tokenizer.nextToken();
                pairEndTime[i] = tokenizer.nextToken();
            }
        } catch (Exception e) {
            parsed = false;
        }
    }

    public final void setBrokerQueue(String[] value) { this.brokerQueue = value; }

    public final String getLowPrice() { return lowPrice; }

    /**
     * Setters here only store values; none of them re-derives the change fields, so callers that
     * change price or previousClose must also update the texts.
     */
    public final void setStockCode(String value) { this.stockCode = value; }

    public final String getHighPrice() { return highPrice; }

    public final void setInstrumentType(String instrumentType) { this.instrumentType = instrumentType; }

    public final String getOpenPrice() { return openPrice; }

    public final void setSymbol(String symbol) { this.symbol = symbol; }

    public final String getPreviousClose() { return previousClose; }

    /**
     * Storing a new price here does not recompute priceChange, changeSign or the change texts.
     */
    public final void setPrice(String price) { this.price = price; }

    public final String getChangeText() { return changeText; }

    public final void setLowPrice(String lowPrice) { this.lowPrice = lowPrice; }

    public final String getChangePercentText() { return changePercentText; }

    public final void setHighPrice(String highPrice) { this.highPrice = highPrice; }

    public final String getBidPrice() { return bidPrice; }

    public final void setOpenPrice(String openPrice) { this.openPrice = openPrice; }

    public final String getAskPrice() { return askPrice; }

    /**
     * updateQuote later divides by this value, so a non-numeric value makes its percentage text
     * empty.
     */
    public final void setPreviousClose(String previousClose) { this.previousClose = previousClose; }

    public final String getVolume() { return volume; }

    public final void setChangeText(String changeText) { this.changeText = changeText; }

    public final String getAmount() { return amount; }

    public final void setChangePercentText(String changePercentText) { this.changePercentText = changePercentText; }

    public final String getLotSize() { return lotSize; }

    public final void setBidPrice(String bidPrice) { this.bidPrice = bidPrice; }

    public final String getLeverage() { return leverage; }

    public final void setAskPrice(String askPrice) { this.askPrice = askPrice; }

    public final String getOutstandingUnits() { return outstandingUnits; }

    public final void setVolume(String volume) { this.volume = volume; }

    public final String getMaturity() { return maturity; }

    public final void setAmount(String amount) { this.amount = amount; }

    public final String getTurnover() { return turnover; }

    /**
     * updateQuote divides price by this value to get outstandingUnits; "0" or a non-number makes
     * it "N/A".
     */
    public final void setLotSize(String lotSize) { this.lotSize = lotSize; }

    public final String getTradeValue() { return tradeValue; }

    public final void setLeverage(String leverage) { this.leverage = leverage; }

    public final String getOpenInterest() { return openInterest; }

    public final void setOutstandingUnits(String outstandingUnits) { this.outstandingUnits = outstandingUnits; }

    public final String getStockName() { return stockName; }

    public final void setMaturity(String maturity) { this.maturity = maturity; }

    public final String getTotalShares() { return totalShares; }

    public final void setTradeValue(String tradeValue) { this.tradeValue = tradeValue; }

    public final String getMoneynessLabel() { return moneynessLabel; }

    public final void setOpenInterest(String openInterest) { this.openInterest = openInterest; }

    public final String getStrikePrice() { return strikePrice; }

    public final void setStockName(String stockName) { this.stockName = stockName; }

    public final String getDeltaText() { return deltaText; }

    /**
     * updateQuote divides this by price to get leverage; an unparseable value counts as zero.
     */
    public final void setTotalShares(String totalShares) { this.totalShares = totalShares; }

    // === Members the quote screens use that the fields above had no accessor for ===

    public final void setTurnover(String turnover) { this.turnover = turnover; }

    public final String getIssuerName() { return issuerName; }

    public final void setStrikePrice(String strikePrice) { this.strikePrice = strikePrice; }

    // === US and A-share fields ===

    public final void setExchange(String exchange) { this.exchange = exchange; }

    public final String getCurrency() { return currency; }

    public final void setCurrency(String currency) { this.currency = currency; }

    public final void setMarketCap(String marketCap) { this.marketCap = marketCap; }

    public final String getDividend() { return dividend; }

    public final void setDividend(String dividend) { this.dividend = dividend; }

    public final String getEps() { return eps; }

    public final void setEps(String eps) { this.eps = eps; }

    public final String getPe() { return pe; }

    public final void setPe(String pe) { this.pe = pe; }

    public final String getYield() { return yield; }

    public final void setYield(String yield) { this.yield = yield; }

    public final void setShares(String shares) { this.shares = shares; }

    public final String getLastUpdate() { return lastUpdate; }

    public final void setLastUpdate(String lastUpdate) { this.lastUpdate = lastUpdate; }

    /**
     * Plain accessor for month1High; no parser in this class fills it, so it stays null until a
     * quote screen calls the setter.
     */
    public final String get1MonthHigh() { return month1High; }

    public final void set1MonthHigh(String value) { this.month1High = value; }

    public final String get1MonthLow() { return month1Low; }

    public final void set1MonthLow(String value) { this.month1Low = value; }

    public final String get3MonthHigh() { return month3High; }

    public final void set3MonthHigh(String value) { this.month3High = value; }

    public final String get3MonthLow() { return month3Low; }

    public final void set3MonthLow(String value) { this.month3Low = value; }

    /**
     * Reads the yearHigh field; like the other 52-week values, it is filled only through its
     * setter.
     */
    public final String get52WeekHigh() { return yearHigh; }

    public final void set52WeekHigh(String value) { this.yearHigh = value; }

    public final String get52WeekLow() { return yearLow; }

    public final void set52WeekLow(String value) { this.yearLow = value; }

    /**
     * Filled only by the quote screens' setters; the class stores the string as given without
     * parsing it.
     */
    public final String getAvgVolumePerMinute() { return avgVolumePerMinute; }

    public final void setAvgVolumePerMinute(String value) { this.avgVolumePerMinute = value; }

    public final String getSuspension() { return suspension; }

    public final void setSuspension(String value) { this.suspension = value; }

    public final String getTradingSessions() { return tradingSessions; }

    public final void setTradingSessions(String value) { this.tradingSessions = value; }

    public final String getBookValue() { return bookValue; }

    public final void setBookValue(String value) { this.bookValue = value; }

    public final String getTtmYieldRatio() { return ttmYieldRatio; }

    public final void setTtmYieldRatio(String value) { this.ttmYieldRatio = value; }

    public final String getBidSpread() { return bidSpread; }

    public final void setBidSpread(String value) { this.bidSpread = value; }

    public final String getAskSpread() { return askSpread; }

    public final void setAskSpread(String value) { this.askSpread = value; }

    /**
     * Upper and lower limits are kept as raw strings; no comparison with price is done here.
     */
    public final String getUpperLimit() { return upperLimit; }

    public final void setUpperLimit(String value) { this.upperLimit = value; }

    public final String getLowerLimit() { return lowerLimit; }

    public final void setLowerLimit(String value) { this.lowerLimit = value; }

    /**
     * Big buy and sell volumes are stored as received; nothing in this class sums or compares them
     * with volume.
     */
    public final String getBigBuyVolume() { return bigBuyVolume; }

    public final void setBigBuyVolume(String value) { this.bigBuyVolume = value; }

    public final String getBigSellVolume() { return bigSellVolume; }

    public final void setBigSellVolume(String value) { this.bigSellVolume = value; }

    public final String getCirculatingShares() { return circulatingShares; }

    public final void setCirculatingShares(String value) { this.circulatingShares = value; }

    /**
     * Stores the value as given, like the other setters in this group.
     */
    public final void setOtherInfo(String value) { this.otherInfo = value; }

    public final void setTotalVolume(String value) { this.totalVolume = value; }

    public final void setVolumeRatio(String value) { this.volumeRatio = value; }
}
