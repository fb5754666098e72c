/*
 * Builds the request URLs for the app's market-data, login, portfolio, news, alert and chart
 * services. Static string fields hold base endpoints and ready-made query fragments. Static
 * methods append query parameters built from a language index, stock codes, option indices,
 * ChartSettings labels and MWinner base URLs, and return the string; no method here sends a
 * request. A language index of 0, 1 or 2 selects from the three-entry URL arrays and from
 * ThemeResourceIds tables, and many methods turn 0/1 option indices into the 1/2 values sent in
 * the query. No method writes to the static fields; they only read them, so reassigning a public
 * field elsewhere changes every URL built after that.
 */
package com.valletro.android;

import android.content.Context;
import android.os.Build;

import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.CodeName;
import com.valletro.android.model.TableConfig;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;
import com.valletro.util.TokenizerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * All members are static and the class is final, so it is used only through its class name and
 * holds no per-object state.
 */
public final class ApiUrls {
    /**
     * These base endpoints are public and not final, so any code can reassign them at runtime, and
     * each builder that reads one afterwards starts from the new value.
     */
    public static String LogonUrl                           = "https://logon.marketdata.example/product/qwmobile/login/logon.ashx";
    public static String ProdListUrl                        = "http://logon.marketdata.example/product/qwmobile/login/getProdlist.ashx";
    public static String LogonUatUrl                        = "http://logon-uat.marketdata.example/product/qwmobile/login/logon.ashx";
    public static String SessionIdUatUrl                    = "http://logon-uat.marketdata.example/product/QWmobile/login/getSessionID.ashx";
    public static String SnapshotQuoteUatUrl                = "http://uat2.marketdata.example/apps/data/iphone/getsnapshotquote.ashx";
    public static String MobileTradeUatUrl                  = "http://uat2.marketdata.example/apps/data/iphone/getmobiletrade.ashx";
    public static String SnapshotQuoteSzUatUrl              = "http://uat2.marketdata.example/apps/data/iphone/GetSnapshotQuoteSZ.ashx";
    
    /**
     * Each language array has exactly three entries, in the same order as the lang switch in
     * getSnapshotShUrl (0 en, 1 sc, 2 tc). A lang outside 0..2 throws
     * ArrayIndexOutOfBoundsException. These entries end with an empty appid parameter, so the
     * caller appends the value.
     */
    public static final String[] CashHelpUrls = {
        "http://www.marketdata.example/en/stocks/others/cashelp.aspx?platform=android&appid=", 
        "http://www.marketdata.example/sc/stocks/others/cashelp.aspx?platform=android&appid=",
        "http://www.marketdata.example/tc/stocks/others/cashelp.aspx?platform=android&appid="
    };
    public static final String[] VcmHelpUrls = {
        "http://www.marketdata.example/en/stocks/others/vcmhelp.aspx?platform=android&appid=", 
        "http://www.marketdata.example/sc/stocks/others/vcmhelp.aspx?platform=android&appid=",
        "http://www.marketdata.example/tc/stocks/others/vcmhelp.aspx?platform=android&appid="
    };
    /**
     * Indexed by lang through getMobileCommentUrl, which returns the entry unchanged; the platform
     * parameter is already part of every entry.
     */
    public static final String[] MobileCommentUrls = {
        "http://www.marketdata.example/en/memberinfo/mobilecomment.aspx?platform=Android", 
        "http://www.marketdata.example/sc/memberinfo/mobilecomment.aspx?platform=Android",
        "http://www.marketdata.example/tc/memberinfo/mobilecomment.aspx?platform=Android"
    };
    /**
     * Returned unchanged by getRegPaidUrl(lang), so the lang range 0..2 applies.
     */
    public static final String[] RegPaidUrls = {
        "http://www.marketdata.example/en/MemberInfo/MobileRegPaidAndroid.aspx", 
        "http://www.marketdata.example/sc/MemberInfo/MobileRegPaidAndroid.aspx",
        "http://www.marketdata.example/tc/MemberInfo/MobileRegPaidAndroid.aspx"
    };
    /**
     * Returned unchanged by getRegFreeUrl(lang); each entry already carries its pagetype query, so
     * callers that add parameters must start with '&'.
     */
    public static final String[] RegFreeUrls = {
        "http://www.marketdata.example/en/MemberInfo/MobileRegFree.aspx?pagetype=s", 
        "http://www.marketdata.example/sc/MemberInfo/MobileRegFree.aspx?pagetype=s",
        "http://www.marketdata.example/tc/MemberInfo/MobileRegFree.aspx?pagetype=s"
    };
    /**
     * These entries have no query string, which is why getRtaiUrl can start its own with '?type='.
     */
    public static final String[] RtaiUrls = {
        "http://www.marketdata.example/en/LTP/RTAI.aspx", 
        "http://www.marketdata.example/sc/LTP/RTAI.aspx", 
        "http://www.marketdata.example/tc/LTP/RTAI.aspx"
    };
    
    /**
     * Bases read by the builders below, which add their own query starting with '?'.
     * SnapshotQuoteUrl is also used by getStockQuoteUrl in place of the MWinner quote base when
     * the selected index in the settings is 1.
     */
    public static String SnapshotQuoteUrl                   = "http://www.marketdata.example/apps/data/iphone/getsnapshotquote.ashx";
    public static String RtQuoteUrl                         = "http://www.marketdata.example/apps/data/iphone/GetRTQuoteCDF.ashx";
    public static String RtTop20Url                         = "http://www.marketdata.example/apps/data/iphone/GetRTTop20CDF.ashx";
    public static String IndustryListUrl                    = "http://www.marketdata.example/apps/data/iphone/GetIndustryList.ashx";
    public static String IndConIndustryListUrl              = "http://www.marketdata.example/apps/data/iphone/GetIndConIndustryListCDF.ashx";
    public static String IndConStockListUrl                 = "http://www.marketdata.example/apps/data/iphone/GetIndConStockListCDF.ashx";
    public static String TopIndustryUrl                     = "http://www.marketdata.example/apps/data/iphone/GetTopIndustry.ashx";
    public static String EtfTypeListUrl                     = "http://www.marketdata.example/apps/data/iphone/GetETFTypeListCDF.ashx";
    public static String EtfListUrl                         = "http://www.marketdata.example/apps/data/iphone/GetETFListCDF.ashx";
    public static String IndexConstituentUrl                = "http://www.marketdata.example/apps/data/iphone/GetIndexConstituentCDF.ashx";
    public static String AhUrl                              = "http://www.marketdata.example/apps/data/iphone/GetAH.ashx";
    public static String AdrUrl                             = "http://www.marketdata.example/apps/data/iphone/GetADR.ashx";
    public static String ForexUrl                           = "http://www.marketdata.example/apps/data/iphone/GetForex.ashx";
    public static String MetalUrl                           = "http://www.marketdata.example/apps/data/iphone/GetMetal.ashx";
    public static String WeekHighLowUrl                     = "http://www.marketdata.example/apps/data/iPhone/get52weekhighlowcdf.ashx";
    public static String CurrentIpoUrl                      = "http://www.marketdata.example/apps/data/iphone/getcurrentipo.ashx";
    public static String UpcomingIpoUrl                     = "http://www.marketdata.example/apps/data/iphone/getupcomingipo.ashx";
    public static String ListedIpoUrl                       = "http://www.marketdata.example/apps/data/iphone/getListedipo.ashx";
    public static String AssociateStockUrl                  = "http://www.marketdata.example/apps/data/iphone/GetAssociateStockCDF.ashx";
    public static String RelatedQuoteUrl                    = "http://www.marketdata.example/apps/data/iphone/GetRelatedQuoteCDF.ashx";
    public static String AiLivePickUrl                      = "http://www.marketdata.example/apps/data/iPhone/GetAILivePickCDF.ashx";
    public static String LivePickChartUrl                   = "http://www.marketdata.example/apps/data/iPhone/LivePickChart.aspx";
    public static String PortfolioUrl                       = "http://www.marketdata.example/apps/data/iPhone/GetPortfolioCDF.ashx";
    public static String PortfolioDistUrl                   = "http://www.marketdata.example/apps/data/iPhone/PortfolioDist.aspx";
    public static String ManagePortfolioUrl                 = "http://www.marketdata.example/apps/data/iPhone/ManagePortfolio.ashx";
    public static String SponsorPerformanceUrl              = "http://www.marketdata.example/apps/data/iphone/GetSponsorPerformance.ashx";
    public static String UsQuoteUrl                         = "http://www.marketdata.example/apps/data/iphone/GetUSQuote.ashx";
    public static String SnapshotQuoteSzUrl                 = "http://www.marketdata.example/apps/data/iphone/GetSnapshotQuoteSZ.ashx";
    public static String LogoutUrl                          = "http://logon.marketdata.example/product/qwmobile/login/logout.ashx";
    public static String AboutUsUrl                         = "http://www.marketdata.example/apps/data/iPhone/Aboutus.aspx";
    public static String MobileTradeUrl                     = "http://www.marketdata.example/apps/data/iphone/getmobiletrade.ashx";
    public static String FinArticleUrl                      = "http://www.marketdata.example/apps/data/iphone/GetFinArticleCDF.ashx";
    public static String FinArticleContentUrl               = "http://www.marketdata.example/apps/data/iphone/finarticle/facontent.aspx";
    public static String CsiUrl                             = "http://www.marketdata.example/apps/data/iphone/indices/csi.aspx";
    public static String IndexUrl                           = "http://www.marketdata.example/apps/data/iphone/GetIndexCDF.ashx";
    public static String SpreadInfoUrl                      = "http://data1.marketdata.example/dataservice/getSpreadInfo.asp";
    public static String SpreadTable3StocksUrl              = "http://data1.marketdata.example/dataservice/getSpreadTable3Stocks.asp";
    public static String DividendHistoryUrl                 = "http://www.marketdata.example/apps/data/iphone/GetDividendHistory.ashx";
    public static String RedirectUrl                        = "http://www.marketdata.example/pkages/redirect.asp";
    public static String FundamentalProfileUrl              = "http://www.marketdata.example/apps/data/iPhone/Fundamental/profile.aspx";
    public static String FundamentalEarningsUrl             = "http://www.marketdata.example/apps/data/iPhone/Fundamental/earnings.aspx";
    public static String FundamentalProfitLossUrl           = "http://www.marketdata.example/apps/data/iPhone/Fundamental/profitloss.aspx";
    public static String FundamentalBalanceSheetUrl         = "http://www.marketdata.example/apps/data/iPhone/Fundamental/balanceSheet.aspx";
    public static String FundamentalStatisticsUrl           = "http://www.marketdata.example/apps/data/iPhone/Fundamental/statistics.aspx";
    
    /**
     * Query fragments that start with '&', so they can only go after a URL that already has '?'.
     * Empty values such as 'indpara3=' are sent as empty parameters, not left out.
     */
    public static String IndicatorParamsA                   = "&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";
    public static String IndicatorParamsB                   = "&Indicator=3&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";
    public static String IndicatorParamsC                   = "&Indicator=9&indpara1=20&indpara2=2&indpara3=&indpara4=&indpara5=";
    /**
     * getChartUrlBasic appends ChartParamsA as the whole indicator and sub-chart part of its
     * query.
     */
    public static String ChartParamsA                       = "&subChart1=1&ref1para1=0&ref1para2=0&ref1para3=0&Indicator=1&indpara1=10&indpara2=20&indpara3=100&indpara4=&indpara5=";
    public static String ChartParamsB                       = "&subChart1=1&ref1para1=0&ref1para2=0&ref1para3=0&subChart2=2&ref2para1=14&ref2para2=0&ref2para3=0&subChart3=3&ref3para1=5&ref3para2=26&ref3para3=9&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=1&indpara5=150";
    
    /**
     * CorpEventsUrl is read by getCorpEventsUrl and IpoEventsUrl by getIpoEventsUrl; both builders
     * start their query with '?language='.
     */
    public static String CorpEventsUrl                      = "http://www.marketdata.example/apps/data/iphone/GetCorpEventsCDF.ashx";
    public static String IpoEventsUrl                       = "http://www.marketdata.example/apps/data/iphone/GetIPOEvents.ashx";
    /**
     * Private but not final; code outside this class reaches them only through the builders below.
     */
    private static String DbNewsHeadlineUrl                 = "http://www.marketdata.example/apps/data/iphone/getdbnewsheadline.ashx";
    private static String RequestActivationUrl              = "https://logon.marketdata.example/product/qwmobile/login/requestactivation.ashx";
    private static String SetDeviceAlertUrl                 = "http://www.marketdata.example/apps/data/iphone/SetDeviceAlert.ashx";
    private static String GetDeviceAlertUrl                 = "http://www.marketdata.example/apps/data/iphone/GetDeviceAlert.ashx";
    private static String SnapshotQuoteShUrl                = "http://www.marketdata.example/apps/data/iphone/getsnapshotquoteSH.ashx";
    private static String SnapshotQuoteShUatUrl             = "http://uat2.marketdata.example/apps/data/iphone/getsnapshotquoteSH.ashx";
    /**
     * The '[language]' token is replaced with a one-letter code (a, s or t) by getUsQuoteTextUrl
     * and getShSzQuoteUrl before the query is added.
     */
    private static String QuoteTemplateUrl                  = "http://fc[language]data.marketdata.example/g2ce/Quote/getQuote";
    private static String ServerDateTimeUrl                 = "http://www.marketdata.example/apps/data/iphone/getserverdatetime.ashx";
    
    /**
     * Language-indexed like the arrays above and returned unchanged by getBkrUrl.
     */
    public static final String[] BkrIdUrls                  = {
        "http://data1.marketdata.example/bkrIDEng.htm", 
        "http://data1.marketdata.example/bkrIDGb.htm",
        "http://data1.marketdata.example/bkrIDChi.htm"    
    };
    
    public static String getVersionUrl() {
        return "http://www.marketdata.example/apps/data/iphone/getversion.ashx?platform=android";
    }
    
    /**
     * The zone id is read from ThemeResourceIds.upDownCodesTertiary, so index must be a valid
     * position in that array.
     */
    public static String getAdUrl(int index) {
        String url = "http://" + "hkg1.marketdata.example" + "/ad/delivery/ajs_html.php?zoneid=";
        return url + ThemeResourceIds.upDownCodesTertiary[index];
    }
    
    /**
     * Only topic 5 gives type=1; every other topic, for example 3, gives type=2. lang must be 0..2
     * because it indexes RtaiUrls.
     */
    public static String getRtaiUrl(int lang, int topic) {
        return RtaiUrls[lang] + "?type=" + (topic == 5 ? 1 : 2);
    }
    
    /**
     * itemId is the language index into languageCodes, items is sent as rating and modelId as
     * model_id.
     */
    public static String getAiLivePickUrl(int itemId, int items, int modelId) {
        String url = AiLivePickUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[itemId];
        url += "&rating=" + items;
        url += "&model_id=" + modelId;
        return url;
    }
    
    /**
     * Page size is fixed at 20. The symbol parameter is added only when code is non-null and
     * non-empty; otherwise the URL ends at the Language parameter.
     */
    public static String getDividendHistoryUrl(int pageNo, int lang, String code) {
        String url = DividendHistoryUrl;
        url += "?PageNo=" + pageNo;
        url += "&PageSize=20";
        url += "&Language=" + ThemeResourceIds.languageCodes[lang];
        if (code != null && !code.equals("")) {
            url += "&symbol=" + code;
        }
        return url;
    }
    
    /**
     * domain 0 becomes 1 and 1 becomes 2 for chgstyle; any other value, for example 5, is sent
     * unchanged. runId and code are joined as given, and a null becomes the text "null".
     */
    public static String getLivePickChartUrl(int lang, int domain, String code, int auth, int model, String runId) {
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        String url = LivePickChartUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&chgstyle=" + domain;
        url += "&rating=" + auth;
        url += "&model_id=" + model;
        url += "&run_id=" + runId;
        url += "&symbol=" + code;
        return url;
    }
    
    /**
     * The member id comes from settings.getXLabel(), or "0" when settings is null. datatype=1
     * here; getPortfolioListUrl sends 2 and getPortfolioQueryUrl sends 4 to the same endpoint.
     */
    public static String getPortfolioUrl(int lang, ChartSettings settings) {
        String monitorId = "0";
        if (settings != null) {
            monitorId = settings.getXLabel();
        }
        String url = PortfolioUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&memberid=" + monitorId;
        url += "&datatype=1";
        return url;
    }
    
    /**
     * The second argument is sent as the artid value, unchanged and not encoded.
     */
    public static String getFinArticleContentUrl(int lang, String finArticleUrl) {
        String url = FinArticleContentUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&artid=" + finArticleUrl;
        return url;
    }
    
    /**
     * An empty dateDetail builds a query filtered by symbol; any other value builds one filtered
     * by date, with every '-' removed, so "YYYY-MM-DD" is sent as "YYYYMMDD" and code is ignored.
     * A null dateDetail throws NullPointerException at the equals call. The URL is printed to
     * standard output on each call.
     */
    public static String getCorpEventsUrl(int lang, String dateDetail, int datatype, String code) {
        String url = CorpEventsUrl;
        if (dateDetail.equals("")) {
            url += "?language=" + ThemeResourceIds.languageCodes[lang];
            url += "&symbol=" + code;
            url += "&datatype=" + datatype;
        }
        else {
            url += "?language=" + ThemeResourceIds.languageCodes[lang];
            url += "&date=" + dateDetail.replace("-", "");
            url += "&datatype=" + datatype;
        }
        System.out.println("url = " + url);
        return url;
    }
    
    /**
     * The parameter named datatype goes to categoryID and type goes to DataType; page size is
     * fixed at 20 and only the page number changes.
     */
    public static String getWeekHighLowUrl(int lang, String marketId, String datatype, int pageNo, String type) {
        String url = WeekHighLowUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        url += "&market_id=" + marketId;
        url += "&categoryID=" + datatype;
        url += "&Pagesize=20";
        url += "&Pageno=" + pageNo;
        url += "&DataType=" + type;
        return url;
    }
    
    /**
     * Builds the SH snapshot request from the bare symbol, a two-letter language code and a real
     * flag. settings must be non-null because it is read with no check.
     */
    public static String getSnapshotShUrl(ChartSettings settings, int lang, String code) {
        StringBuilder sb = new StringBuilder();
        String language = "";
        // A lang outside 0..2 leaves language empty, so the query carries 'language=' with no
        // value.
        switch (lang) {
        case 0:
            language = "en";
            break;
        case 1:
            language = "sc";
            break;
        case 2:
            language = "tc";
            break;
        }
        sb.append(SnapshotQuoteShUrl);
        String stockId = code;
        // A code that contains '.' is cut down to the first token TokenizerFactory returns when
        // splitting on '.'; a code without a dot is used whole.
        if (code.contains(".")) {
            stockId = TokenizerFactory.create(code, ".").nextToken();
        }
        // real is "1" when settings.getPointSize() is positive, else "0"; getSnapshotSzUrl makes
        // the same flag from getMaxPoints().
        String real = settings.getPointSize() > 0 ? "1" : "0";
        sb.append("?symbol=" + stockId);
        sb.append("&language=" + language);
        sb.append("&real=" + real);
        return sb.toString();
    }
    
    /**
     * Turns a raw list of String codes into one signed text-format quote request. A non-String
     * element throws ClassCastException at the cast. The language letter is a, s or t, and any
     * lang other than 0 or 1 gives t.
     */
    private static String getUsQuoteTextUrl(ChartSettings settings, int lang, ArrayList codes) {
        StringBuilder sb = new StringBuilder();
        String param = "";
        for (int i = 0; i < codes.size(); i++) {
            // The suffix test runs after uppercasing, so "aapl.us" stays "AAPL.US" and "msft"
            // becomes "MSFT.US". Commas go between codes but not after the last, so
            // ["aapl","msft"] becomes "AAPL.US,MSFT.US".
            if (((String)codes.get(i)).toUpperCase().contains(".US")) {
                param += ((String)codes.get(i)).toUpperCase();
            }
            else {
                param += ((String)codes.get(i)).toUpperCase() + ".US";
            }
            
            if (i != codes.size() - 1) {
                param += ",";
            }
        }
        String language = "";
        switch (lang) {
        case 0:
            language = "a";
            break;
        case 1:
            language = "s";
            break;
        default:
            language = "t";
            break;
        }
        sb.append(QuoteTemplateUrl.replace("[language]", language));
        try {
            // The code list and the fixed field list after '|' are encoded together as one grp0
            // value, so the '|' and ',' characters are sent percent-encoded.
            sb.append("?grp0=" + URLEncoder.encode(param + "|32,16,-1", "UTF-8") + "&format=text");
            // The signed query built from the user label comes last, after format=text.
            sb.append(AppUtil.buildSignedQuery(settings.getXLabel()));
        }
        catch (Exception e) {
            ;
        }
        return sb.toString();
    }
    
    /**
     * Builds a signed quote request for a raw list of SH or SZ codes, with two groups over the
     * same code list. Unlike getUsQuoteTextUrl, settings is read outside any try block, so a null
     * settings throws NullPointerException.
     */
    public static String getShSzQuoteUrl(ChartSettings settings, int lang, ArrayList codes, boolean isSh) {
        StringBuilder sb = new StringBuilder();
        int grp0Type = 36;
        // grp0Type is 36 for lang 0, 35 for lang 1, and 34 for lang 2 or any other value.
        switch (lang) {
        case 0:
            grp0Type = 27 + 9;
            break;
        case 1:
            grp0Type = 26 + 9;
            break;
        case 2:
            grp0Type = 25 + 9;
            break;
        default:
            grp0Type = 25 + 9;
            break;
        }
        String param = "";
        if (isSh) {
            // SH elements are joined through string concatenation of any object type, so [600000,
            // 600036] becomes "600000.SH,600036.SH".
            for (int i = 0; i < codes.size(); i++) {
                param = param + codes.get(i) + ".SH";
                
                if (i != codes.size() - 1) {
                    param = param + ",";
                }
            }
        }
        else {
            for (int i = 0; i < codes.size(); i++) {
                // The SZ branch casts every element to Integer, so a list of String codes throws
                // ClassCastException here.
                String s = ((Integer)codes.get(i)).toString();
                // SZ codes are zero-padded to six digits
                if (s.length() != 6) {
                    // Left-pads to six digits, so 1 becomes "000001" and 2024 becomes "002024". A
                    // number with more than six digits runs the loop zero times and stays
                    // unchanged.
                    int len = s.length();
                    for (int j = 0; j < 6 - len; j++) {
                        s = "0" + s;
                    }
                }
                param = param + s + ".SZ";
                
                if (i != codes.size() - 1) {
                    param += ",";
                }
            }
        }
        
        String grp0 = "";
        String grp1 = "";
        try {
            // grp0 is encoded while grp0Type still holds the lang value, and the decrement by 21
            // that follows is what grp1 uses. For lang 1, grp0 carries "|35,-1,3,0" and grp1
            // carries "|3,14,-1"; moving the decrement earlier would change both groups.
            grp0 = "?grp0=" + URLEncoder.encode(param + "|" + grp0Type + ",-1,3,0", "UTF-8");
            grp0Type -= 21;
            grp1 = "&grp1=" + URLEncoder.encode(param + "|" + 3 + "," + grp0Type + ",-1", "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        
        String language = "";
        switch (lang) {
        case 0:
            language = "a";
            break;
        case 1:
            language = "s";
            break;
        default:
            language = "t";
            break;
        }
        // The same single-letter language mapping as getUsQuoteTextUrl picks the host through the
        // template. The parts go in a fixed order: host, grp0 (which opens the query with '?'),
        // grp1, format, then the signature.
        sb.append(QuoteTemplateUrl.replace("[language]", language));
        sb.append(grp0);
        sb.append(grp1);
        sb.append("&format=text");
        sb.append(AppUtil.buildSignedQuery(settings.getXLabel()));
        return sb.toString();
    }
    
    /**
     * The action value picks the operation on the shared ManagePortfolioUrl endpoint. This class
     * sends 1 here, 3 from getDeleteGroupUrl, 7 from getAddStockUrl, 8 from getModifyStockUrl and
     * 9 from getRemoveStockUrl. The member id falls back to "0" when settings is null.
     */
    public static String getCreatePortfolioUrl(ChartSettings settings, String pName) {
        String monitorId = "0";
        if (settings != null) {
            monitorId = settings.getXLabel();
        }
        String url = ManagePortfolioUrl;
        url += "?pname=" + pName;
        url += "&memberid=" + monitorId;
        url += "&combine=0";
        url += "&action=1";
        return url;
    }
    
    /**
     * seq_id, together with pid and symbol, picks the holding; it is joined unchanged, as are the
     * other arguments.
     */
    public static String getRemoveStockUrl(ChartSettings settings, String portfolioId, String code, String seqId) {
        String monitorId = "0";
        if (settings != null) {
            monitorId = settings.getXLabel();
        }
        String url = ManagePortfolioUrl;
        url += "?pid=" + portfolioId;
        url += "&memberid=" + monitorId;
        url += "&symbol=" + code;
        url += "&seq_id=" + seqId;
        url += "&action=9";
        return url;
    }
    
    /**
     * bLong is sent as pos=1 and a false value as pos=0. price and lotSize are joined as given
     * into entry and shares.
     */
    public static String getAddStockUrl(ChartSettings settings, String portfolioId, String code, String price, String lotSize, boolean bLong) {
        String monitorId = "0";
        if (settings != null) {
            monitorId = settings.getXLabel();
        }
        String pos = bLong ? "1" : "0";
        String url = ManagePortfolioUrl;
        url += "?pid=" + portfolioId;
        url += "&memberid=" + monitorId;
        url += "&symbol=" + code;
        url += "&entry=" + price;
        url += "&shares=" + lotSize;
        url += "&pos=" + pos;
        url += "&action=7";
        return url;
    }
    
    /**
     * Same parameters as getAddStockUrl plus seq_id, with action=8 instead of 7.
     */
    public static String getModifyStockUrl(ChartSettings settings, String portfolioId, String code, String price, String lotSize, boolean bLong, String seqId) {
        String monitorId = "0";
        if (settings != null) {
            monitorId = settings.getXLabel();
        }
        String pos = bLong ? "1" : "0";
        String url = ManagePortfolioUrl;
        url += "?pid=" + portfolioId;
        url += "&memberid=" + monitorId;
        url += "&symbol=" + code;
        url += "&entry=" + price;
        url += "&shares=" + lotSize;
        url += "&pos=" + pos;
        url += "&seq_id=" + seqId;
        url += "&action=8";
        return url;
    }
    
    /**
     * MemberID comes from the settings' X label and PG from its Z label. The settings returned by
     * the winner must be non-null.
     */
    public static String getMemberPageUrl(MWinner winner) {
        ChartSettings settings = winner.getChartSettings();
        return winner.getMemberPageBaseUrl() + "?MemberID=" + settings.getXLabel() + "&PG=" + settings.getZLabel();
    }
    
    /**
     * Uses the default configuration set: bOption false, and through getChartUrlWithOption, bShCn
     * false.
     */
    public static String getChartUrl(MWinner winner, int width, int height, int lang, String code, TableConfig config) {
        return getChartUrlWithOption(winner, width, height, lang, code, config, false);
    }
    
    /**
     * Passes bShCn false to buildChartUrl, so bOption alone decides between the Us set and the
     * default set.
     */
    public static String getChartUrlWithOption(MWinner winner, int width, int height, int lang, String code, TableConfig config, boolean bOption) {
        return buildChartUrl(winner, width, height, lang, code, config, bOption, false);
    }
    
    /**
     * Builds the chart URL from one of three configuration sets in config. bShCn true picks the Sh
     * getters whatever bOption is; otherwise bOption true picks the Us getters, and false picks
     * the unsuffixed ones. The same choice is repeated for the main indicator, the three
     * sub-charts, the period, the volume flag and the chart type, so all of them come from the
     * same set. Each section reads a parameter row from its set and fills fixed slots, leaving
     * unused slots empty.
     */
    public static String buildChartUrl(MWinner winner, int width, int height, int lang, String code, TableConfig config, boolean bOption, boolean bShCn) {
        // Parameters for Upper chart
        String[] configArrays = new String[] {
            "", "", "", "", ""
        };
        
        String params1 = null;
        
        if (bShCn) {
            // The main chart type both chooses the row, through AppUtil.indexOfFirstTable, and is
            // sent as Indicator. The row array must have an entry at that index.
            int index = AppUtil.indexOfFirstTable(config.getMainChartTypeSh());
            if (config.getMainChartTypesSh()[index] != null) {
                for (int i = 0; i < config.getMainChartTypesSh()[index].length; i++) {
                    configArrays[i] = config.getMainChartTypesSh()[index][i];
                }
            }
            // %s prints each value through String.valueOf, so a null type would be sent as the
            // text "null".
            params1 = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", config.getMainChartTypeSh(), configArrays[0],
                    configArrays[1], configArrays[2], configArrays[3], configArrays[4]);
        }
        else {
            if (bOption) {
                // Same steps as the Sh branch, using the Us getters for both the type and the
                // parameter rows.
                int index = AppUtil.indexOfFirstTable(config.getMainChartTypeUs());
                if (config.getMainChartTypesUs()[index] != null) {
                    for (int i = 0; i < config.getMainChartTypesUs()[index].length; i++) {
                        configArrays[i] = config.getMainChartTypesUs()[index][i];
                    }
                }
                params1 = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", config.getMainChartTypeUs(), configArrays[0],
                        configArrays[1], configArrays[2], configArrays[3], configArrays[4]);
            }
            else {
                // Default set: both the type and its parameter rows come from the unsuffixed
                // getters.
                int index = AppUtil.indexOfFirstTable(config.getMainChartType());
                if (config.getMainChartTypes()[index] != null) {
                    for (int i = 0; i < config.getMainChartTypes()[index].length; i++) {
                        configArrays[i] = config.getMainChartTypes()[index][i];
                    }
                }
                params1 = String.format("&Indicator=%s&indpara1=%s&indpara2=%s&indpara3=%s&indpara4=%s&indpara5=%s", config.getMainChartType(), configArrays[0],
                        configArrays[1], configArrays[2], configArrays[3], configArrays[4]);
            }
        }
        
        // Parameters for Middle chart
        configArrays = new String[] {
            "", "", ""
        };
        // A new three-slot array is made before each sub-chart section, so values from the
        // previous section never carry over. Sub-chart rows are found with
        // AppUtil.indexOfSecondTable, and a row longer than three throws
        // ArrayIndexOutOfBoundsException.
        String params2 = null;
        if (bShCn) {
            // The first sub-chart uses the same index lookup and fill as the main chart, but
            // writes only three slots as ref1para1..3.
            int index = AppUtil.indexOfSecondTable(config.getSubChart1TypeSh());
            if (config.getSubChart1TypesSh()[index] != null) {
                for (int i = 0; i < config.getSubChart1TypesSh()[index].length; i++) {
                    configArrays[i] = config.getSubChart1TypesSh()[index][i];
                }
            }
            params2 = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", config.getSubChart1TypeSh(), configArrays[0], configArrays[1], configArrays[2]);
        }
        else {
            if (bOption) {
                int index = AppUtil.indexOfSecondTable(config.getSubChart1TypeUs());
                if (config.getSubChart1TypesUs()[index] != null) {
                    for (int i = 0; i < config.getSubChart1TypesUs()[index].length; i++) {
                        configArrays[i] = config.getSubChart1TypesUs()[index][i];
                    }
                }
                params2 = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", config.getSubChart1TypeUs(), configArrays[0], configArrays[1],
                        configArrays[2]);
            }
            else {
                int index = AppUtil.indexOfSecondTable(config.getSubChart1Type());
                if (config.getSubChart1Types()[index] != null) {
                    for (int i = 0; i < config.getSubChart1Types()[index].length; i++) {
                        configArrays[i] = config.getSubChart1Types()[index][i];
                    }
                }
                params2 = String.format("&subChart1=%s&ref1para1=%s&ref1para2=%s&ref1para3=%s", config.getSubChart1Type(), configArrays[0], configArrays[1], configArrays[2]);
            }
        }
        
        // Parameters for Lower chart
        configArrays = new String[] {
            "", "", ""
        };
        // The second sub-chart follows the same steps and emits subChart2 with ref2para1..3.
        String params3 = null;
        if (bShCn) {
            int index = AppUtil.indexOfSecondTable(config.getSubChart2TypeSh());
            if (config.getSubChart2TypesSh()[index] != null) {
                for (int i = 0; i < config.getSubChart2TypesSh()[index].length; i++) {
                    configArrays[i] = config.getSubChart2TypesSh()[index][i];
                }
            }
            params3 = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", config.getSubChart2TypeSh(), configArrays[0], configArrays[1],
                    configArrays[2]);
        }
        else {
            if (bOption) {
                int index = AppUtil.indexOfSecondTable(config.getSubChart2TypeUs());
                if (config.getSubChart2TypesUs()[index] != null) {
                    for (int i = 0; i < config.getSubChart2TypesUs()[index].length; i++) {
                        configArrays[i] = config.getSubChart2TypesUs()[index][i];
                    }
                }
                params3 = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", config.getSubChart2TypeUs(), configArrays[0], configArrays[1],
                        configArrays[2]);
            }
            else {
                int index = AppUtil.indexOfSecondTable(config.getSubChart2Type());
                if (config.getSubChart2Types()[index] != null) {
                    for (int i = 0; i < config.getSubChart2Types()[index].length; i++) {
                        configArrays[i] = config.getSubChart2Types()[index][i];
                    }
                }
                params3 = String.format("&subChart2=%s&ref2para1=%s&ref2para2=%s&ref2para3=%s", config.getSubChart2Type(), configArrays[0], configArrays[1],
                        configArrays[2]);
            }
        }
        // Parameters for Last chart
        configArrays = new String[] {
            "", "", ""
        };
        // The third sub-chart follows the same steps and emits subChart3 with ref3para1..3.
        String params4 = null;
        if (bShCn) {
            int index = AppUtil.indexOfSecondTable(config.getSubChart3TypeSh());
            if (config.getSubChart3TypesSh()[index] != null) {
                for (int i = 0; i < config.getSubChart3TypesSh()[index].length; i++) {
                    configArrays[i] = config.getSubChart3TypesSh()[index][i];
                }
            }
            params4 = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", config.getSubChart3TypeSh(), configArrays[0], configArrays[1],
                    configArrays[2]);
        }
        else {
            if (bOption) {
                int index = AppUtil.indexOfSecondTable(config.getSubChart3TypeUs());
                if (config.getSubChart3TypesUs()[index] != null) {
                    for (int i = 0; i < config.getSubChart3TypesUs()[index].length; i++) {
                        configArrays[i] = config.getSubChart3TypesUs()[index][i];
                    }
                }
                params4 = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", config.getSubChart3TypeUs(), configArrays[0], configArrays[1],
                        configArrays[2]);
            }
            else {
                int index = AppUtil.indexOfSecondTable(config.getSubChart3Type());
                if (config.getSubChart3Types()[index] != null) {
                    for (int i = 0; i < config.getSubChart3Types()[index].length; i++) {
                        configArrays[i] = config.getSubChart3Types()[index][i];
                    }
                }
                params4 = String.format("&subChart3=%s&ref3para1=%s&ref3para2=%s&ref3para3=%s", config.getSubChart3Type(), configArrays[0], configArrays[1],
                        configArrays[2]);
            }
        }
        // The landscape period is chosen by the same precedence, Sh first, then Us when bOption is
        // set, then the default set.
        int period = 0;
        if (bShCn) {
            period = config.getLandscapePeriodTypeSh();
        }
        else {
            if (bOption) {
                period = config.getLandscapePeriodTypeUs();
            }
            else {
                period = config.getLandscapePeriodType();
            }
        }
        // Non real-time users get the alternative period codes
        if (!winner.isRealTime()) {
            // A match replaces the period with the value at the same row and column of
            // periodMinuteCodesAlt, so that table must be at least as large in each row. The break
            // leaves only the inner loop, so later rows are still checked against the replaced
            // value.
            for (int i = 0; i < ThemeResourceIds.periodMinuteCodes.length; i++) {
                for (int j = 0; j < ThemeResourceIds.periodMinuteCodes[i].length; j++) {
                    if (period == ThemeResourceIds.periodMinuteCodes[i][j]) {
                        period = ThemeResourceIds.periodMinuteCodesAlt[i][j];
                        break;
                    }
                }
            }
        }
        // The volume flag is sent as "1" or "0", and the chart type comes from the same
        // configuration set.
        String vol = "0";
        int type = 0;
        if (bShCn) {
            vol = config.isLandscapeVolumeSh() ? "1" : "0";
            type = config.getLandscapeTypeSh();
        }
        else {
            if (bOption) {
                vol = config.isLandscapeVolumeUs() ? "1" : "0";
                type = config.getLandscapeTypeUs();
            }
            else {
                vol = config.isLandscapeVolume() ? "1" : "0";
                type = config.getLandscapeType();
            }
        }
        
        // The language goes through languageIndexOrder rather than languageCodes, so this
        // parameter is numeric where other builders send a code. The four fragments are appended
        // last, in order, each starting with '&'.
        return winner.getChartBaseUrl() + "?com=100&fontsize=12&15MinDelay=T&titlestyle=7&vol=" + vol + "&stockid=" + code + "&period=" + period + "&lang="
                + ThemeResourceIds.languageIndexOrder[lang] + "&scheme=3&chartwidth=" + width + "&chartheight=" + height + "&type=" + type + params1
                + params2 + params3 + params4;
    }
    
    /**
     * Sends vol=0 and appends ChartParamsA in place of the configured indicator and sub-chart
     * fragments. period gets the same non-real-time remap as buildChartUrl.
     */
    public static String getChartUrlBasic(MWinner winner, String code, int period, int width, int height, int lang, int type) {
        String[] params = {
            ChartParamsA, ChartParamsB
        };
        if (!winner.isRealTime()) {
            // Same lookup as in buildChartUrl: the first match in each row is replaced, and
            // scanning goes on with the replaced value.
            for (int i = 0; i < ThemeResourceIds.periodMinuteCodes.length; i++) {
                for (int j = 0; j < ThemeResourceIds.periodMinuteCodes[i].length; j++) {
                    if (period == ThemeResourceIds.periodMinuteCodes[i][j]) {
                        period = ThemeResourceIds.periodMinuteCodesAlt[i][j];
                        break;
                    }
                }
            }
        }
        
        return winner.getChartBaseUrl() + "?com=100&fontsize=12&15MinDelay=T&titlestyle=7&vol=0&stockid=" + code + "&period=" + period + "&lang="
                + ThemeResourceIds.languageIndexOrder[lang] + "&scheme=3&chartwidth=" + width + "&chartheight=" + height + "&type=" + type + params[0];
    }
    
    /**
     * lang is reversed for this endpoint: 0 becomes 3, 1 becomes 2, 2 becomes 1, and other values
     * pass unchanged. domain 0/1 becomes scheme 1/2, period is fixed at 0 and the type at 5.
     */
    public static String getUsChartUrl(MWinner winner, String code, int lang, int domain, int width, int height) {
        switch (lang) {
        case 0:
            lang = 3;
            break;
        case 1:
            lang = 2;
            break;
        case 2:
            lang = 1;
            break;
        }
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        
        // ".US" is always appended, so code is expected as the bare symbol; a code that already
        // ends in ".US" gets the suffix twice.
        return winner.getChartBaseUrl() + "?com=100&stockid=" + code + ".US&period=0&lang=" + lang + "&scheme=" + domain + "&chartwidth=" + width + "&chartheight=" + height
                + "&type=5&fontsize=12&15MinDelay=T&isGifType=T&vol=0&titlestyle=3";
    }
    
    /**
     * period is 0 when minute is true and 20 otherwise. lang and domain are remapped as in
     * getUsChartUrl. This chart component uses width and height, where the com=100 charts use
     * chartwidth and chartheight.
     */
    public static String getHkChartUrl(MWinner winner, String code, boolean minute, int lang, int domain, int width, int height) {
        int period = 20;
        if (minute) {
            period = 0;
        }
        switch (lang) {
        case 0:
            lang = 3;
            break;
        case 1:
            lang = 2;
            break;
        case 2:
            lang = 1;
            break;
        }
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        
        return winner.getChartBaseUrl() + "?com=50001&stockid=" + code + ".HK&period=" + period + "&lang=" + lang + "&scheme=" + domain + "&width=" + width + "&height="
                + height;
    }
    
    /**
     * Real-time users get the real-time list base and others the standard base; both branches
     * append the same five parameters in the same order.
     */
    public static String getNewsListUrl(MWinner winner, String sourceId, int categoryId, int pageNo, int pageSize, int lang, String code) {
        String url;
        if (winner.isRealTime()) {
            url = winner.getRealTimeNewsListBaseUrl();
            url += "?SourceID=" + sourceId;
            url += "&CategoryID=" + categoryId;
            url += "&PageNo=" + pageNo;
            url += "&PageSize=" + pageSize;
            url += "&Language=" + ThemeResourceIds.languageCodes[lang];
        }
        else {
            url = winner.getNewsListBaseUrl();
            url += "?SourceID=" + sourceId;
            url += "&CategoryID=" + categoryId;
            url += "&PageNo=" + pageNo;
            url += "&PageSize=" + pageSize;
            url += "&Language=" + ThemeResourceIds.languageCodes[lang];
        }
        if (code != null && !code.equals("")) {
            // If encoding throws, the exception is swallowed and the raw code is sent as the
            // Symbol value.
            try {
                code = AppUtil.urlEncode(code, "UTF-8");
            }
            catch (Exception e) {
                ;
            }
            url += "&Symbol=" + code;
        }
        return url;
    }
    
    /**
     * A type equal to 888 selects the real-time detail base even for users who are not real-time.
     * Both branches send the same three parameters.
     */
    public static String getNewsDetailUrl(MWinner winner, String sourceId, String newsId, int lang, int type) {
        if (winner.isRealTime() || type == 888) {
            String url = winner.getRealTimeNewsDetailBaseUrl();
            url += "?SourceID=" + sourceId;
            url += "&newsid=" + newsId;
            url += "&Language=" + ThemeResourceIds.languageCodes[lang];
            return url;
        }
        else {
            String url = winner.getNewsDetailBaseUrl();
            url += "?SourceID=" + sourceId;
            url += "&newsid=" + newsId;
            url += "&Language=" + ThemeResourceIds.languageCodes[lang];
            return url;
        }
    }
    
    /**
     * Builds a ranking request with fixed type=23 and top=20, signed with the user label (u), the
     * legend text (t) and d. d is the first eight characters of AppUtil.sha1Hex over the X label,
     * a fixed string and the legend text, in that order. getRealtimeListUrl and getStockDetailUrl
     * build d the same way, so any change to this scheme has to be made in all three.
     */
    public static String getRankingUrl(MWinner winner, String cashStockId, String category, int lang) {
        ChartSettings settings = winner.getChartSettings();
        String url = winner.getRankingBaseUrl() + "?type=23";
        url += "&stockid=" + cashStockId;
        url += "&category=" + category;
        url += "&lang=" + ThemeResourceIds.languageCodes[lang];
        url += "&top=20";
        url += "&ls=1";
        url += "&a=1";
        url += "&u=" + settings.getXLabel();
        url += "&t=" + settings.getLegendText();
        url += "&d=" + AppUtil.sha1Hex(settings.getXLabel() + "SALT_PLACEHOLDER" + settings.getLegendText()).substring(0, 8);
        return url;
    }
    
    /**
     * If encoding fails, the exception is swallowed and the raw keyword is sent. Only the first
     * page of ten results is requested.
     */
    public static String getSearchUrl(MWinner winner, String keyword, int lang) {
        try {
            keyword = AppUtil.urlEncode(keyword, "UTF-8");
        }
        catch (Exception e) {
            ;
        }
        
        String url = winner.getSearchBaseUrl();
        url += "?Keyword=" + keyword;
        url += "&Language=" + ThemeResourceIds.languageCodes[lang];
        url += "&PageNo=1";
        url += "&PageSize=10";
        return url;
    }
    
    /**
     * datatype is 1 for real-time users and 2 otherwise; getAssociateStockUrl, getEtfListUrl and
     * getIndustryStocksUrl send 0 for non-real-time users instead.
     */
    public static String getIndexConstituentUrl(MWinner winner, int lang, String code) {
        int datatype = winner.isRealTime() ? 1 : 2;
        String url = IndexConstituentUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&symbol=" + code;
        url += "&datatype=" + datatype;
        return url;
    }
    
    /**
     * Elements are joined with commas through their toString values, so ["A","B"] gives
     * Symbol=A,B. An empty list gives an empty Symbol value, and a null list throws
     * NullPointerException.
     */
    public static String getQuoteListUrl(MWinner winner, List list, int lang) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i));
            if (i + 1 != list.size()) {
                buffer.append(",");
            }
        }
        
        String url = winner.getQuoteListBaseUrl();
        url += "?Symbol=" + buffer.toString();
        url += "&DataType=2";
        url += "&Language=" + ThemeResourceIds.languageCodes[lang];
        url += "&ls=1";
        return url;
    }
    
    /**
     * A null list returns null instead of a URL, so callers must check the result. topic is 27
     * when type is true and 24 otherwise, and the signature parameters match getRankingUrl.
     */
    public static String getRealtimeListUrl(MWinner winner, List list, int lang, boolean type) {
        if (list == null) {
            return null;
        }
        int topic = 24;
        if (type) {
            topic = 27;
        }
        ChartSettings settings = winner.getChartSettings();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i));
            if (i + 1 != list.size()) {
                buffer.append(",");
            }
        }
        
        String url = winner.getRealTimeListBaseUrl() + "?type=" + topic;
        url += "&stockidList=" + buffer.toString();
        url += "&lang=" + ThemeResourceIds.languageCodes[lang];
        url += "&ls=1";
        url += "&a=1";
        url += "&u=" + settings.getXLabel();
        url += "&t=" + settings.getLegendText();
        url += "&d=" + AppUtil.sha1Hex(settings.getXLabel() + "SALT_PLACEHOLDER" + settings.getLegendText()).substring(0, 8);
        return url;
    }
    
    public static String getLogoutUrl(String monitorId) {
        String url = LogoutUrl;
        url += "?MemberID=" + monitorId;
        return url;
    }
    
    /**
     * perLot 0/1 is sent as style 1/2 and domain 0/1 as chgstyle 1/2. Other values pass unchanged.
     */
    public static String getFundamentalProfileUrl(String code, int lang, int perLot, int domain) {
        switch (perLot) {
        case 0:
            perLot = 1;
            break;
        case 1:
            perLot = 2;
            break;
        }
        
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        
        String url = FundamentalProfileUrl;
        url += "?symbol=" + code;
        url += "&language=" + ThemeResourceIds.languageCodes[lang];
        url += "&style=" + perLot;
        url += "&chgstyle=" + domain;
        return url;
    }
    
    /**
     * quotes maps 0 to yeartype 4 and 1 to 2, while getFundamentalProfitLossUrl and
     * getFundamentalBalanceSheetUrl map 0 to 1. style and chgstyle are mapped as in
     * getFundamentalProfileUrl.
     */
    public static String getFundamentalEarningsUrl(String code, int quotes, int lang, int perLot, int domain) {
        switch (perLot) {
        case 0:
            perLot = 1;
            break;
        case 1:
            perLot = 2;
            break;
        }
        switch (quotes) {
        case 0:
            quotes = 4;
            break;
        case 1:
            quotes = 2;
            break;
        }
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        
        String url = FundamentalEarningsUrl;
        url += "?symbol=" + code;
        url += "&yeartype=" + quotes;
        url += "&language=" + ThemeResourceIds.languageCodes[lang];
        url += "&style=" + perLot;
        url += "&chgstyle=" + domain;
        return url;
    }
    
    /**
     * zone is sent as AppVersion, and DeviceVersion is the Android release string from
     * Build.VERSION.RELEASE.
     */
    public static String getDeviceAlertUrl(String deviceId, String zone) {
        String url = GetDeviceAlertUrl;
        url += "?alertChannel=3";
        url += "&devicetoken=" + deviceId;
        url += "&AppVersion=" + zone;
        url += "&DeviceVersion=" + Build.VERSION.RELEASE;
        return url;
    }
    
    /**
     * Only sourceId "AAFN" gives newssource HK6; any other value gives AA, and a null sourceId
     * throws NullPointerException. lang 1 gives Chn, 2 gives Chi, and 0 or any other value gives
     * Eng.
     */
    public static String getNewsRedirectUrl(String sourceId, String newsId, int lang) {
        String source = "AA";
        if (sourceId.equals("AAFN")) {
            source = "HK6";
        }
        else {
            source = "AA";
        }
        String langCode = "Eng";
        if (lang == 0) {
            langCode = "Eng";
        }
        else if (lang == 1) {
            langCode = "Chn";
        }
        else if (lang == 2) {
            langCode = "Chi";
        }
        String url = RedirectUrl;
        url += "?item=newsheadline";
        url += "&newssource=" + source;
        url += "&newsid=" + newsId;
        url += "&lang=" + langCode;
        return url;
    }
    
    /**
     * perLot 0/1 is sent as style 1/2 and other values pass unchanged; the member and portfolio
     * ids are joined as given.
     */
    public static String getPortfolioDistUrl(String monitorId, String portfolioId, int lang, int perLot) {
        switch (perLot) {
        case 0:
            perLot = 1;
            break;
        case 1:
            perLot = 2;
            break;
        }
        
        String url = PortfolioDistUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&style=" + perLot;
        url += "&memberid=" + monitorId;
        url += "&pid=" + portfolioId;
        return url;
    }
    
    /**
     * devId is sent twice, as devicetoken and as deviceID. The hkexevent flag is fixed at 1, and
     * each other alert flag is sent as the int passed in.
     */
    public static String getSetAlertUrl(String devId, String zone, int lang, int ipoAppStart, int ipoAnnounce, int ipoListing, int breakNews, int dividend) {
        String url = SetDeviceAlertUrl;
        url += "?alertChannel=3";
        url += "&devicetoken=" + devId;
        url += "&deviceID=" + devId;
        url += "&AppVersion=" + zone;
        url += "&DeviceVersion=" + Build.VERSION.RELEASE;
        url += "&IPOAnnounceAlert=" + ipoAnnounce;
        url += "&IPOAppStartAlert=" + ipoAppStart;
        url += "&IPOListingAlert=" + ipoListing;
        url += "&hkexevent=1";
        url += "&breakingnewsalert=" + breakNews;
        url += "&dividendAlert=" + dividend;
        url += "&language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    /**
     * real is 1 on the first page or when resigster is true, and 0 otherwise: pageNo 1 gives 1,
     * and pageNo 2 with resigster false gives 0.
     */
    public static String getPortfolioListUrl(String monitorId, String portfolioId, int lang, int pageNo, boolean resigster) {
        int real = pageNo == 1 || resigster ? 1 : 0;
        String url = PortfolioUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&datatype=2";
        url += "&memberid=" + monitorId;
        url += "&pid=" + portfolioId;
        url += "&pagesize=20";
        url += "&real=" + real;
        url += "&pageno=" + pageNo;
        return url;
    }
    
    /**
     * The mobile argument is sent as the password parameter. lang 1 gives chn, 2 gives chi, and 0
     * or any other value gives eng.
     */
    public static String getRegisterUrl(String registerId, String mobile, String email, int lang) {
        String langCode = "eng";
        if (lang == 0) {
            langCode = "eng";
        }
        else if (lang == 1) {
            langCode = "chn";
        }
        else if (lang == 2) {
            langCode = "chi";
        }
        String url = RequestActivationUrl;
        url += "?username=" + registerId;
        url += "&password=" + mobile;
        url += "&email=" + email;
        url += "&lang=" + langCode;
        return url;
    }
    
    /**
     * Pairs the two string-array resources by position into CodeName objects, in resource order.
     * The names array must have at least as many entries as symbols, or the loop throws
     * ArrayIndexOutOfBoundsException; extra names are ignored. The list returned is a synchronized
     * Vector.
     */
    public static List getIndexConstituents(Context context) {
        String[] symbols = context.getResources().getStringArray(R.array.type_index_constituent_symbol);
        String[] names = context.getResources().getStringArray(R.array.type_index_constituent_name);
        List list = new Vector();
        for (int i = 0; i < symbols.length; i++) {
            CodeName cName = new CodeName(symbols[i], names[i]);
            list.add(cName);
        }
        return list;
    }
    
    public static String getAppUrlVersionUrl() {
        return "http://www.marketdata.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrlVersion&Platform=PROD";
    }
    
    public static String getBkrUrl(int lang) {
        return BkrIdUrls[lang];
    }
    
    /**
     * Requests five articles with datatype=2; topic is sent as typeId, and the language parameter
     * here is named languageId.
     */
    public static String getStockNewsUrl(int lang, int topic) {
        String url = FinArticleUrl;
        url += "?languageId=" + ThemeResourceIds.languageCodes[lang];
        url += "&datatype=2";
        url += "&typeId=" + topic;
        url += "&pageSize=5";
        return url;
    }
    
    /**
     * domain is sent as style and perLot as chgstyle, the reverse of the fundamental builders,
     * where perLot is style and domain is chgstyle. Both map 0/1 to 1/2.
     */
    public static String getCsiUrl(int lang, int domain, int perLot) {
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        
        switch (perLot) {
        case 0:
            perLot = 1;
            break;
        case 1:
            perLot = 2;
            break;
        }
        
        String url = CsiUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        url += "&style=" + domain;
        url += "&chgstyle=" + perLot;
        return url;
    }
    
    public static String getForexAgainstUrl(int lang, String against) {
        String url = ForexUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        url += "&against=" + against;
        return url;
    }
    
    /**
     * Wraps the single code in a list so it goes through the same uppercase, ".US" suffix and
     * signing steps as a multi-code request.
     */
    public static String getUsQuoteUrl(ChartSettings settings, int lang, String code) {
        ArrayList list = new ArrayList();
        list.add(code);
        return getUsQuoteTextUrl(settings, lang, list);
    }
    
    /**
     * The code argument is sent as the portfolio id pid with action=3; the member id falls back to
     * "0" when settings is null.
     */
    public static String getDeleteGroupUrl(ChartSettings settings, String code) {
        String monitorId = "0";
        if (settings != null) {
            monitorId = settings.getXLabel();
        }
        String url = ManagePortfolioUrl;
        url += "?pid=" + code;
        url += "&memberid=" + monitorId;
        url += "&action=3";
        return url;
    }
    
    /**
     * datatype is 1 for real-time users and 0 otherwise.
     */
    public static String getAssociateStockUrl(MWinner winner, int lang, String code) {
        int datatype = winner.isRealTime() ? 1 : 0;
        String url = AssociateStockUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&symbol=" + code;
        url += "&datatype=" + datatype;
        return url;
    }
    
    /**
     * The quote base comes from the winner unless settings is non-null and its selected index is
     * 1, in which case SnapshotQuoteUrl is used. The query always starts with ls=1 and asks for
     * data type 1.
     */
    public static String getStockQuoteUrl(MWinner winner, String cashCode, int lang) {
        ChartSettings settings = winner.getChartSettings();
        String url = winner.getQuoteBaseUrl();
        if (settings != null && settings.getSelectedIndex() == 1) {
            url = SnapshotQuoteUrl;
        }
        url += "?ls=1";
        url += "&Symbol=" + cashCode;
        url += "&DataType=1";
        url += "&Language=" + ThemeResourceIds.languageCodes[lang];
        url += "&showcasvcm=1";
        return url;
    }
    
    public static String getMarketStocksUrl(MWinner winner, String marketId, String categoryId, int lang) {
        String url = winner.getMarketStocksBaseUrl();
        url += "?market_id=" + marketId;
        url += "&categoryID=" + categoryId;
        url += "&Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    /**
     * period and the lang and domain remaps work as in getHkChartUrl, but the exchange suffix is
     * chosen from the code instead of being fixed.
     */
    public static String getCnChartUrl(MWinner winner, String code, boolean minute, int lang, int domain, int width, int height) {
        int period = 20;
        if (minute) {
            period = 0;
        }
        switch (lang) {
        case 0:
            lang = 3;
            break;
        case 1:
            lang = 2;
            break;
        case 2:
            lang = 1;
            break;
        }
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        String stockId = code;
        // Codes from 600000 up are Shanghai, the rest Shenzhen
        if (!stockId.contains(".")) {
            // The original string keeps its leading zeros, so "000001" parses to 1 and becomes
            // "000001.SZ". A non-numeric code such as "abc" throws NumberFormatException, which is
            // caught, and gets ".SH". A code that already contains '.' is sent unchanged.
            try {
                if (Integer.parseInt(stockId) >= 600000) {
                    stockId = stockId + ".SH";
                }
                else {
                    stockId = stockId + ".SZ";
                }
            }
            catch (Exception e) {
                stockId += ".SH";
            }
        }
        return winner.getChartBaseUrl() + "?com=50001&stockid=" + stockId + "&period=" + period + "&lang=" + lang + "&scheme=" + domain + "&width=" + width + "&height="
                + height;
    }
    
    public static String getRelatedQuoteUrl(String code) {
        String url = RelatedQuoteUrl;
        url += "?symbol=" + code;
        return url;
    }
    
    /**
     * style and chgstyle are mapped as in getFundamentalProfileUrl, and there is no yeartype
     * parameter.
     */
    public static String getFundamentalStatisticsUrl(String code, int lang, int perLot, int domain) {
        switch (perLot) {
        case 0:
            perLot = 1;
            break;
        case 1:
            perLot = 2;
            break;
        }
        
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        
        String url = FundamentalStatisticsUrl;
        url += "?symbol=" + code;
        url += "&language=" + ThemeResourceIds.languageCodes[lang];
        url += "&style=" + perLot;
        url += "&chgstyle=" + domain;
        return url;
    }
    
    /**
     * quotes 0/1 is sent as yeartype 1/2, unlike getFundamentalEarningsUrl, which sends 4 for 0.
     */
    public static String getFundamentalProfitLossUrl(String code, int quotes, int lang, int perLot, int domain) {
        switch (perLot) {
        case 0:
            perLot = 1;
            break;
        case 1:
            perLot = 2;
            break;
        }
        switch (quotes) {
        case 0:
            quotes = 1;
            break;
        case 1:
            quotes = 2;
            break;
        }
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        
        String url = FundamentalProfitLossUrl;
        url += "?symbol=" + code;
        url += "&yeartype=" + quotes;
        url += "&language=" + ThemeResourceIds.languageCodes[lang];
        url += "&style=" + perLot;
        url += "&chgstyle=" + domain;
        return url;
    }
    
    /**
     * The user id and password are joined as given; device, app and companymodule are fixed
     * values.
     */
    public static String getLogonUrl(String userId, String password) {
        String url = LogonUrl;
        url += "?username=" + userId;
        url += "&password=" + password;
        url += "&device=AndroidPhone";
        url += "&app=GETN";
        url += "&companymodule=GETN";
        return url;
    }
    
    /**
     * datatype=4 with a fixed page size of 20. Unlike getPortfolioListUrl, no real parameter is
     * sent.
     */
    public static String getPortfolioQueryUrl(String monitorId, String portfolioId, int lang, int pageNo) {
        String url = PortfolioUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&datatype=4";
        url += "&memberid=" + monitorId;
        url += "&pid=" + portfolioId;
        url += "&pagesize=20";
        url += "&pageno=" + pageNo;
        return url;
    }
    
    public static String getUrlSettingUrl() {
        return "http://www.marketdata.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrl&Platform=PROD";
    }
    
    public static String getRegPaidUrl(int lang) {
        return RegPaidUrls[lang];
    }
    
    public static String getUsQuoteBySymbolUrl(int lang, String symbolId) {
        String url = UsQuoteUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        url += "&Symbol=" + symbolId;
        return url;
    }
    
    /**
     * Year and month are sent as plain decimal strings, so month 3 becomes "3" with no zero
     * padding.
     */
    public static String getIpoEventsUrl(int lang, int year, int month) {
        String calendarYear = String.valueOf(year);
        String calendarMonth = String.valueOf(month);
        String url = IpoEventsUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&year=" + calendarYear;
        url += "&month=" + calendarMonth;
        return url;
    }
    
    /**
     * Same steps as getSnapshotShUrl against the SZ snapshot base, except that real comes from
     * settings.getMaxPoints() and not getPointSize(). settings must be non-null.
     */
    public static String getSnapshotSzUrl(ChartSettings settings, int lang, String code) {
        StringBuilder sb = new StringBuilder();
        String language = "";
        switch (lang) {
        case 0:
            language = "en";
            break;
        case 1:
            language = "sc";
            break;
        case 2:
            language = "tc";
            break;
        }
        sb.append(SnapshotQuoteSzUrl);
        String stockId = code;
        if (code.contains(".")) {
            stockId = TokenizerFactory.create(code, ".").nextToken();
        }
        String real = settings.getMaxPoints() > 0 ? "1" : "0";
        sb.append("?symbol=" + stockId);
        sb.append("&language=" + language);
        sb.append("&real=" + real);
        return sb.toString();
    }
    
    /**
     * etfCode is sent as typeid, with datatype 1 for real-time users and 0 otherwise.
     */
    public static String getEtfListUrl(MWinner winner, int lang, String etfCode) {
        int datatype = winner.isRealTime() ? 1 : 0;
        String url = EtfListUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&typeid=" + etfCode;
        url += "&datatype=" + datatype;
        return url;
    }
    
    /**
     * Builds a stock detail request with fixed type=21 and the same u, t and d signature as
     * getRankingUrl. The settings from the winner must be non-null.
     */
    public static String getStockDetailUrl(MWinner winner, String cashCode, int lang) {
        ChartSettings settings = winner.getChartSettings();
        String url = winner.getStockDetailBaseUrl() + "?type=21";
        url += "&stockid=" + cashCode;
        url += "&lang=" + ThemeResourceIds.languageCodes[lang];
        url += "&ls=1";
        url += "&a=1";
        url += "&u=" + settings.getXLabel();
        url += "&t=" + settings.getLegendText();
        url += "&d=" + AppUtil.sha1Hex(settings.getXLabel() + "SALT_PLACEHOLDER" + settings.getLegendText()).substring(0, 8);
        return url;
    }
    
    public static String getSectorStocksUrl(MWinner winner, String marketId, String categoryId, int lang) {
        String url = winner.getSectorStocksBaseUrl();
        url += "?market_id=" + marketId;
        url += "&categoryID=" + categoryId;
        url += "&Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    /**
     * quotes, perLot and domain each map 0/1 to 1/2 for yeartype, style and chgstyle; other values
     * pass unchanged.
     */
    public static String getFundamentalBalanceSheetUrl(String code, int quotes, int lang, int perLot, int domain) {
        switch (perLot) {
        case 0:
            perLot = 1;
            break;
        case 1:
            perLot = 2;
            break;
        }
        switch (quotes) {
        case 0:
            quotes = 1;
            break;
        case 1:
            quotes = 2;
            break;
        }
        switch (domain) {
        case 0:
            domain = 1;
            break;
        case 1:
            domain = 2;
            break;
        }
        
        String url = FundamentalBalanceSheetUrl;
        url += "?symbol=" + code;
        url += "&yeartype=" + quotes;
        url += "&language=" + ThemeResourceIds.languageCodes[lang];
        url += "&style=" + perLot;
        url += "&chgstyle=" + domain;
        return url;
    }
    
    public static String getSpreadUrl() {
        return SpreadInfoUrl;
    }
    
    public static String getMobileCommentUrl(int lang) {
        return MobileCommentUrls[lang];
    }
    
    public static String getTopIndustryUrl(int lang, String code) {
        String url = TopIndustryUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&indcode=" + code;
        return url;
    }
    
    /**
     * Industry code and real-time datatype (1, else 0) are sent to the constituent stock list
     * endpoint.
     */
    public static String getIndustryStocksUrl(MWinner winner, int lang, String code) {
        int datatype = winner.isRealTime() ? 1 : 0;
        String url = IndConStockListUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        url += "&indcode=" + code;
        url += "&datatype=" + datatype;
        return url;
    }
    
    public static String getSpreadTableUrl() {
        return SpreadTable3StocksUrl;
    }
    
    public static String getRegFreeUrl(int lang) {
        return RegFreeUrls[lang];
    }
    
    public static String getServerDateTimeUrl() {
        return ServerDateTimeUrl;
    }
    
    /**
     * Always requests the same two fixed symbols with datatype=0; only the language changes.
     */
    public static String getHkIndexUrl(int lang) {
        String url = IndexUrl;
        url += "?symbol=110000.HK,110010.HK";
        url += "&language=" + ThemeResourceIds.languageCodes[lang];
        url += "&datatype=0";
        return url;
    }
    
    public static String getAboutUsUrl(int lang) {
        String url = AboutUsUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    /**
     * Parameter casing differs from one builder to another, with Language here and language in
     * getEtfTypeUrl and others. The casing in each builder is exactly what goes into the request.
     */
    public static String getAhUrl(int lang) {
        String url = AhUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getAdrUrl(int lang) {
        String url = AdrUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getMetalUrl(int lang) {
        String url = MetalUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getCurrentIpoUrl(int lang) {
        String url = CurrentIpoUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getUpcomingIpoUrl(int lang) {
        String url = UpcomingIpoUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getListedIpoUrl(int lang) {
        String url = ListedIpoUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getSponsorPerformanceUrl(int lang) {
        String url = SponsorPerformanceUrl;
        url += "?Language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getEtfTypeUrl(int lang) {
        String url = EtfTypeListUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getIndustryListUrl(int lang) {
        String url = IndustryListUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
    
    public static String getIndConIndustryListUrl(int lang) {
        String url = IndConIndustryListUrl;
        url += "?language=" + ThemeResourceIds.languageCodes[lang];
        return url;
    }
}
