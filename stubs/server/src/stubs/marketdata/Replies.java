/*
 * Stand-in for the replies of the app's market-data servers (*.marketdata.example,
 * *.stockapp.example, www.quotes.example): one handler per reply format, each formatting the
 * rows of the data files in stubs/data, plus the in-memory state that sign-in, portfolio and
 * alert requests change (accounts, sessions, portfolios, holdings, device alerts, quote meter).
 * Formats: see the parsers named at each handler.
 */
package stubs.marketdata;

import stubs.marketdata.Tables.Row;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubs.marketdata.Tables.fmt;
import static stubs.marketdata.Tables.join;
import static stubs.marketdata.Tables.num;
import static stubs.marketdata.Tables.percent;

final class Replies {

    /** A request: the last path segment (lower case) and the query (keys in lower case, values decoded). */
    static final class Req {
        final String path;
        final String file;
        final Map<String, String> q = new HashMap<>();

        Req(String target) {
            String t = target;
            int scheme = t.indexOf("://");
            if (scheme >= 0) {
                int slash = t.indexOf('/', scheme + 3);
                t = slash < 0 ? "/" : t.substring(slash);
            }
            int qm = t.indexOf('?');
            path = qm < 0 ? t : t.substring(0, qm);
            file = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            if (qm >= 0) {
                for (String pair : t.substring(qm + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    q.put(k.toLowerCase(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        String get(String key) {
            String v = q.get(key.toLowerCase());
            return v == null ? "" : v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    /** A reply: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(String body) {
            return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final char FS = 28, GS = 29, RS = 30, US = 31;

    private final Tables t;
    private final Pictures pictures;
    private final Map<String, Function<Req, Reply>> routes = new HashMap<>();

    // in-memory state
    private final List<Row> accounts = new ArrayList<>();
    private final Map<String, Integer> levelOverrides = new HashMap<>();
    private final Map<String, Row> sessions = new HashMap<>();
    private final List<Row> portfolios = new ArrayList<>();
    private final List<Row> holdings = new ArrayList<>();
    private final Map<String, Row> alerts = new LinkedHashMap<>();
    private int nextPid;
    private int nextSeq;
    private int sessionCount;
    private int meter;
    private int aShareQuota;
    private String refuseNext;

    Replies(Tables t) {
        this.t = t;
        this.pictures = new Pictures(t, this);
        for (Row a : t.table("accounts")) {
            if (a.s("al").trim().equals("3")) {
                throw new IllegalStateException("accounts.csv: " + a.s("username") + " has AL 3; only setAccessLevel may grant paid access");
            }
            accounts.add(new Row(a));
        }
        for (Row p : t.table("portfolios")) {
            portfolios.add(new Row(p));
            nextPid = Math.max(nextPid, (int) num(p.s("pid")).longValue());
        }
        for (Row h : t.table("holdings")) {
            holdings.add(new Row(h));
            nextSeq = Math.max(nextSeq, (int) num(h.s("seq")).longValue());
        }
        for (Row a : t.table("alerts")) {
            alerts.put(a.s("token"), new Row(a));
        }
        meter = Integer.parseInt(t.p("snapshot.meterStart"));
        aShareQuota = Integer.parseInt(t.p("snapshot.aShareQuota"));

        text(this::version, "getversion.ashx");
        text(this::deviceAlert, "getdevicealert.ashx");
        text(this::setDeviceAlert, "setdevicealert.ashx");
        text(this::appSetting, "getappsetting.ashx");
        text(r -> rows("spreads", "|", s -> join(";", s.s("code"), s.s("table"))), "getspreadinfo.asp");
        text(r -> t.table("spreads").stream().filter(s -> s.s("table").equals(t.p("spread.table3")))
                .map(s -> s.s("code")).collect(Collectors.joining(";")), "getspreadtable3stocks.asp");
        text(this::logon, "logon.ashx", "login.ashx");
        text(this::logout, "logout.ashx");
        text(r -> String.valueOf(t.now().toEpochSecond()), "getserverdatetime.ashx");
        text(this::activation, "requestactivation.ashx");
        text(this::quoteCdf, "getdelayquotecdf.ashx", "getrtquotecdf.ashx");
        text(this::snapshot, "getsnapshotquote.ashx");
        text(this::aShareSnapshot, "getsnapshotquotesh.ashx", "getsnapshotquotesz.ashx");
        text(this::mobileQuote, "getmobilequote");
        text(r -> rows("brokers", "|", b -> join(";", b.s("id"), b.s("name"))), "bkrideng.htm", "bkridgb.htm", "bkridchi.htm");
        text(this::g2ceQuote, "getquote");
        text(this::usQuote, "getusquote.ashx");
        text(r -> ranking(r.get("market_id"), r.get("categoryid"), 0, null), "getdelaytop20cdf.ashx", "getrttop20cdf.ashx");
        text(r -> rows("industries", "|", i -> join(";", i.s("code"), i.s("name"))), "getindconindustrylistcdf.ashx", "getindustrylist.ashx");
        text(r -> t.table("etf_types").size() + "#" + rows("etf_types", "|", e -> join(";", e.s("code"), e.s("name"))), "getetftypelistcdf.ashx");
        text(this::memberList, "getindexconstituentcdf.ashx", "getindconstocklistcdf.ashx", "getetflistcdf.ashx");
        text(this::associates, "getassociatestockcdf.ashx");
        text(this::related, "getrelatedquotecdf.ashx");
        text(this::topIndustry, "gettopindustry.ashx");
        text(this::ah, "getah.ashx");
        text(this::adr, "getadr.ashx");
        text(this::forex, "getforex.ashx");
        text(r -> rows("metals", "|", m -> join(";", m.s("code"), m.s("name"), m.s("price"), m.s("pricechange"),
                m.s("netchange"), m.s("pct"), t.now("yyyy-MM-dd HH:mm"))) + "#" + t.now("yyyy-MM-dd HH:mm"), "getmetal.ashx");
        text(this::sponsors, "getsponsorperformance.ashx");
        text(this::weekHighLow, "get52weekhighlowcdf.ashx");
        text(this::indices, "getdelayindex.ashx", "getindexcdf.ashx");
        text(this::ipos, "getcurrentipo.ashx", "getupcomingipo.ashx", "getlistedipo.ashx");
        text(this::ipoEvents, "getipoevents.ashx");
        text(this::corpEvents, "getcorpeventscdf.ashx");
        text(this::dividends, "getdividendhistory.ashx");
        text(this::search, "getstocksearch.ashx");
        text(this::newsList, "getdelaynewsheadline.ashx", "getrtnewsheadline.ashx");
        text(this::newsDetail, "getdelaynewscontent.ashx", "getrtnewscontent.ashx");
        text(this::articles, "getfinarticlecdf.ashx");
        text(this::livePicks, "getailivepickcdf.ashx");
        text(this::portfolio, "getportfoliocdf.ashx");
        text(this::managePortfolio, "manageportfolio.ashx");
        routes.put("charts", pictures::chart);
        routes.put("ajs_html.php", pictures::adPage);
    }

    private void text(Function<Req, String> handler, String... files) {
        for (String f : files) {
            routes.put(f, r -> Reply.text(handler.apply(r)));
        }
    }

    /** Answers one request target (absolute or relative URI), whatever the host. */
    synchronized Reply answer(String target) {
        if (refuseNext != null && target.contains(refuseNext)) {
            refuseNext = null;
            return new Reply(503, "text/plain; charset=utf-8", new byte[0]);
        }
        Req r = new Req(target);
        Function<Req, Reply> h = routes.get(r.file);
        if (h == null && (r.file.endsWith(".aspx") || r.file.endsWith(".htm"))) {
            h = pictures::page;
        }
        if (h == null) {
            return new Reply(404, "text/plain; charset=utf-8", ("no stand-in for " + r.path).getBytes(StandardCharsets.UTF_8));
        }
        return h.apply(r);
    }

    synchronized void setAccessLevel(String account, int al) {
        Row a = account(account);
        if (a == null) {
            throw new IllegalArgumentException("no account " + account);
        }
        levelOverrides.put(a.s("username"), al);
    }

    /** Sets how many A-share snapshots are left (the quota code 60 reports); only tests call this. */
    synchronized void setAShareQuota(int left) {
        aShareQuota = left;
    }

    synchronized void refuseNext(String targetPart) {
        refuseNext = targetPart;
    }

    synchronized void setVersion(String version) {
        t.settings.put("version", version);
    }

    // ---- instruments and quote fields ----

    /** The instrument named by code (".HK"/".US"/".SH"/".SZ" suffix optional; HK codes without leading zeros). */
    Row instrument(String code) {
        String c = code.trim().toUpperCase();
        String market = null;
        int dot = c.indexOf('.');
        if (dot >= 0) {
            market = c.substring(dot + 1);
            c = c.substring(0, dot);
        }
        for (Row r : t.table("instruments")) {
            if (market != null && !r.s("market").equals(market)) {
                continue;
            }
            String rc = r.s("code");
            boolean digits = !c.isEmpty() && c.chars().allMatch(Character::isDigit) && rc.chars().allMatch(Character::isDigit);
            if (rc.equals(c) || (digits && (market != null || r.s("market").equals("HK") || c.length() == 6)
                    && Long.parseLong(rc) == Long.parseLong(c))) {
                return quote(r);
            }
        }
        return null;
    }

    /** The instrument row plus computed fields: chg, pct, mktcap, pe, yield, payout, tick, time... */
    Row quote(Row r) {
        Row q = new Row(r);
        BigDecimal last = r.n("last"), prev = r.n("prev");
        BigDecimal chg = last.subtract(prev);
        q.put("chg", fmt(chg, 3));
        q.put("pct", fmt(percent(chg, prev), 2));
        q.put("mktcap", fmt(last.multiply(r.n("shares")), 0));
        q.put("pe", r.n("eps").signum() == 0 ? "0" : fmt(last.divide(r.n("eps"), 6, RoundingMode.HALF_UP), 2));
        q.put("yield", fmt(percent(r.n("dividend"), last), 2));
        q.put("payout", fmt(percent(r.n("dividend"), r.n("eps")), 2));
        q.put("turnoverRate", fmt(percent(r.n("volume"), r.n("shares")), 3));
        BigDecimal tick = tick(last);
        q.put("tick", tick.toPlainString());
        q.put("tickValue", tick.multiply(r.n("lot")).toPlainString());
        q.put("time", t.now("yyyy-MM-dd HH:mm"));
        q.put("hhmm", t.now("HH:mm"));
        Row industry = t.find("industries", "code", r.s("industry"));
        q.put("industryName", industry == null ? "" : industry.s("name"));
        Row underlying = r.s("underlying").isEmpty() ? null : t.find("instruments", "code", r.s("underlying"));
        q.put("underlyingLast", underlying == null ? "0" : underlying.s("last"));
        q.put("days", r.s("maturity").isEmpty() ? "" : String.valueOf(ChronoUnit.DAYS.between(t.today, LocalDate.parse(r.s("maturity")))));
        return q;
    }

    /** HK spread table 1 step for a price. */
    private static BigDecimal tick(BigDecimal p) {
        double[][] steps = { { 0.25, 0.001 }, { 0.5, 0.005 }, { 10, 0.01 }, { 20, 0.02 }, { 100, 0.05 }, { 200, 0.1 }, { 500, 0.2 }, { 1000, 0.5 } };
        for (double[] s : steps) {
            if (p.doubleValue() < s[0]) {
                return BigDecimal.valueOf(s[1]);
            }
        }
        return BigDecimal.ONE;
    }

    private List<Row> instruments(String market, String type) {
        List<Row> out = new ArrayList<>();
        for (Row r : t.table("instruments")) {
            if ((market == null || r.s("market").equals(market)) && (type == null || r.s("type").equals(type))) {
                out.add(quote(r));
            }
        }
        return out;
    }

    private String method(boolean realTime) {
        return t.p(realTime ? "method.realtime" : "method.delayed");
    }

    private String rows(String table, String sep, Function<Row, String> f) {
        return t.table(table).stream().map(f).collect(Collectors.joining(sep));
    }

    /**
     * Q0 record (StockQuote2(String,0)): S layout 36 fields (14 EPS, 17 lot size), W/C layouts 38 fields.
     * The screens (QuoteActivity, EnterpriseTradingActivity) show the parser's low/high slots (S 4/5,
     * W/C 7/8) as Bid/Ask and its bid/ask slots (10/11) as the day's low-high range. W/C: 16 update
     * time, 17-20 W premium, effective gearing, delta, IV / C call price, spot vs call, premium,
     * gearing; 21 underlying code, 24 lot size (order screen's quantity list), 25 remaining days.
     */
    private String q0(Row q) {
        List<String> f = new ArrayList<>();
        if (q.s("type").equals("S")) {
            f.addAll(Arrays.asList(q.s("code"), "S", q.s("name"), q.s("last"), q.s("bid"), q.s("ask"), q.s("open"), q.s("prev"),
                    q.s("chg"), q.s("pct"), q.s("low"), q.s("high"), q.s("volume"), q.s("turnover"), q.s("eps"), q.s("yield"),
                    q.s("pe"), q.s("lot"), q.s("mktcap"), q.s("high52"), q.s("low52"), q.s("time"), q.s("payout"), "N"));
        } else {
            BigDecimal diff = q.n("underlyingLast").subtract(q.n("strike"));
            String money = (diff.signum() == 0 ? "ATM" : (diff.signum() > 0) == isCall(q) ? "ITM" : "OTM") + " " + fmt(percent(diff.abs(), q.n("strike")), 2) + "%";
            BigDecimal spot = q.n("underlyingLast"), gearing = gearing(q, q.n("last"));
            String premium = fmt(premium(q, q.n("last")), 2) + "%";
            f.addAll(Arrays.asList(q.s("code"), q.s("type"), q.s("name"), q.s("last"), q.s("prev"), q.s("chg"), q.s("pct"), q.s("bid"),
                    q.s("ask"), q.s("open"), q.s("low"), q.s("high"), q.s("volume"), q.s("turnover"), money, q.s("strike"), q.s("time")));
            if (q.s("type").equals("W")) {
                f.addAll(Arrays.asList(premium, fmt(gearing.multiply(q.n("delta").abs()).divide(BigDecimal.valueOf(100)), 2), q.s("delta"), q.s("iv")));
            } else {
                f.addAll(Arrays.asList(q.s("callprice"), fmt(percent(spot.subtract(q.n("callprice")), spot), 2) + "%", premium, fmt(gearing, 2)));
            }
            f.addAll(Arrays.asList(q.s("underlying"), q.s("maturity"), q.s("days"), q.s("lot"), q.s("days")));
        }
        f.addAll(Arrays.asList(q.s("hhmm"), q.s("tick"), q.s("tickValue"), "N", "", "", "", "", "", "N", "", ""));
        return join(";", f);
    }

    /** A call or bull warrant gains as the underlying rises. */
    private static boolean isCall(Row q) {
        return q.s("kind").equals("call") || q.s("kind").equals("bull");
    }

    /** Warrant premium in % of the underlying's price, at the given warrant price. */
    private static BigDecimal premium(Row q, BigDecimal last) {
        BigDecimal spot = q.n("underlyingLast"), paid = last.multiply(q.n("conv"));
        return percent(isCall(q) ? q.n("strike").add(paid).subtract(spot) : spot.add(paid).subtract(q.n("strike")), spot);
    }

    /** Gearing: the underlying's price over the warrant's cost per share (0 when it costs nothing). */
    private static BigDecimal gearing(Row q, BigDecimal last) {
        BigDecimal paid = last.multiply(q.n("conv"));
        return paid.signum() == 0 ? BigDecimal.ZERO : q.n("underlyingLast").divide(paid, 6, RoundingMode.HALF_UP);
    }

    /** Type 1/2 list record: code;name;last;chg;pct;time;vol;amt;ask;bid (StockAdapter shows the parser's high/low slots as ask/bid). */
    private static String l1(Row q) {
        return join(";", q.s("code"), q.s("name"), q.s("last"), q.s("chg"), q.s("pct"), q.s("time"), q.s("volume"), q.s("turnover"), q.s("ask"), q.s("bid"));
    }

    // ---- start-up, settings, sign-in ----

    private String version(Req r) {
        return t.p("version") + "|" + t.p("userLevel");
    }

    private String alertRecord(String channel, Row a) {
        return channel + "#" + join(";", a.s("token"), a.s("dividend"), a.s("appstart"), a.s("announce"), a.s("listing"), a.s("hkexevent"), a.s("breaking"));
    }

    /** GetDeviceAlert (StartupTask, AlertActivity/HomeActivity code 52): "1" or x#token;div;appStart;announce;listing;hkex;breaking. */
    private String deviceAlert(Req r) {
        Row a = alerts.get(r.get("devicetoken"));
        return a == null ? "1" : alertRecord(r.get("alertchannel"), a);
    }

    /** SetDeviceAlert (code 53, reply ignored by the app): stores the device's settings; answers them as GetDeviceAlert would. */
    private String setDeviceAlert(Req r) {
        Row a = new Row();
        a.put("token", r.get("devicetoken"));
        a.put("dividend", r.get("dividendalert"));
        a.put("appstart", r.get("ipoappstartalert"));
        a.put("announce", r.get("ipoannouncealert"));
        a.put("listing", r.get("ipolistingalert"));
        a.put("hkexevent", r.get("hkexevent"));
        a.put("breaking", r.get("breakingnewsalert"));
        alerts.put(a.s("token"), a);
        return alertRecord(r.get("alertchannel"), a);
    }

    private static String xml(List<String[]> elements) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><r>");
        for (String[] e : elements) {
            sb.append('<').append(e[0]).append('>').append(Tables.xmlEscape(e[1])).append("</").append(e[0]).append('>');
        }
        return sb.append("</r>").toString();
    }

    private static String[] el(String name, String value) {
        return new String[] { name, value };
    }

    /** GetAppSetting (LoginConfigTask, ParamMap): GetUrlVersion = Version, IP; GetUrl = the url.* settings. */
    private String appSetting(Req r) {
        List<String[]> out = new ArrayList<>();
        if (r.get("request").equalsIgnoreCase("GetUrl")) {
            t.withPrefix("url.").forEach((k, v) -> out.add(el(k, v)));
        } else {
            out.add(el("Version", t.p("urlVersion")));
            out.add(el("IP", t.p("serverIp")));
        }
        return xml(out);
    }

    private Row account(String nameOrMid) {
        for (Row a : accounts) {
            if (a.s("username").equals(nameOrMid) || a.s("mid").equals(nameOrMid)) {
                return a;
            }
        }
        return null;
    }

    private int level(Row a) {
        Integer o = levelOverrides.get(a.s("username"));
        return o != null ? o : Integer.parseInt(a.s("al").trim());
    }

    /** AL of the member signed in under mid, or -1. */
    int memberLevel(String mid) {
        Row a = sessions.get(mid);
        return a == null ? -1 : level(a);
    }

    /** The app sends the password as typed, or its MD5 hex (enterprise login). */
    private static boolean passwordMatches(Row a, String pw) {
        return a.s("password").equals(pw) || md5Hex(a.s("password")).equalsIgnoreCase(pw);
    }

    static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** logon.ashx (code 13, ParamMap): Valid 1 with the session fields, or Valid 0 with Error_Code and Email. */
    private String logon(Req r) {
        Row a = account(r.get("username"));
        boolean ok = a != null && a.s("username").equals(r.get("username")) && passwordMatches(a, r.get("password"));
        List<String[]> out = new ArrayList<>();
        if (!ok || !a.s("activated").equals("1")) {
            out.add(el("Valid", "0"));
            out.add(el("Error_Code", t.p(ok ? "login.errorInactive" : "login.errorPassword")));
            out.add(el("Email", ok ? a.s("email") : ""));
            return xml(out);
        }
        sessions.put(a.s("mid"), a);
        out.add(el("Valid", "1"));
        out.add(el("MID", a.s("mid")));
        out.add(el("SID", a.s("mid") + "-" + (++sessionCount)));
        out.add(el("PG", a.s("pg")));
        for (String k : new String[] { "LoginChkInt", "StrmUpdInt", "SoTimeout" }) {
            out.add(el(k, t.p("login." + k)));
        }
        out.add(el("TS", t.now("yyyyMMddHHmmss")));
        out.add(el("Error_Code", t.p("login.errorNone")));
        out.add(el("AL", String.valueOf(level(a))));
        out.add(el("Future", t.p("login.Future")));
        out.add(el("TenD", t.p("login.TenD")));
        out.add(el("SHSnapshot", a.s("sh")));
        out.add(el("SZSnapshot", a.s("sz")));
        out.add(el("USQuote", a.s("us")));
        out.add(el("Email", a.s("email")));
        return xml(out);
    }

    /** logout.ashx (code 14, ParamMap Status): ends the member's session. */
    private String logout(Req r) {
        boolean had = sessions.remove(r.get("memberid")) != null;
        return xml(Arrays.<String[]>asList(el("Status", t.p(had ? "logout.ok" : "logout.unknown"))));
    }

    /** requestactivation.ashx (code 51): an integer; activates the account when the credentials match. */
    private String activation(Req r) {
        Row a = account(r.get("username"));
        if (a == null || !a.s("username").equals(r.get("username")) || !passwordMatches(a, r.get("password"))) {
            return t.p("activation.unknownUser");
        }
        if (r.get("email").trim().isEmpty()) {
            return t.p("activation.sendError");
        }
        a.put("email", r.get("email").trim());
        a.put("activated", "1");
        return t.p("activation.ok");
    }

    // ---- quotes ----

    /** GetDelayQuoteCDF / GetRTQuoteCDF: DataType=1 one Q0 record (code 0) or "1"; DataType=2 type-1 records joined by '#' (codes 1/2, widget). */
    private String quoteCdf(Req r) {
        if (r.get("datatype").equals("1")) {
            Row q = instrument(r.get("symbol"));
            return q == null ? "1" : q0(q);
        }
        List<String> recs = new ArrayList<>();
        for (String code : r.get("symbol").split(",")) {
            Row q = instrument(code);
            recs.add(q == null ? "1" : l1(q));
        }
        return String.join("#", recs);
    }

    /** getsnapshotquote (codes 0/58 with AL 1): STATUS#METER#MARKET|Q0; Symbol=0 only reports the meter. */
    private String snapshot(Req r) {
        String market = "HK" + method(true);
        if (r.get("symbol").equals("0")) {
            return t.p("snapshot.ok") + "#" + meter + "#" + market + "|";
        }
        Row q = instrument(r.get("symbol"));
        if (q == null) {
            return t.p("snapshot.invalid") + "#" + meter + "#" + market + "|1";
        }
        return t.p("snapshot.ok") + "#" + (++meter) + "#" + market + "|" + q0(q);
    }

    /**
     * getsnapshotquoteSH / GetSnapshotQuoteSZ (AQuoteActivity code 57, code 60 for symbol=0): RESP#METER#OTHER|Base64(units).
     * METER is the A-share snapshot quota left (0 = the screen refuses); each quote uses one.
     */
    private String aShareSnapshot(Req r) {
        String market = r.file.endsWith("sz.ashx") ? "SZ" : "SH";
        String other = market + method(r.get("real").equals("1"));
        if (r.get("symbol").equals("0")) {
            return t.p("snapshot.ok") + "#" + aShareQuota + "#" + other + "|";
        }
        Row q = instrument(r.get("symbol") + "." + market);
        if (q == null) {
            return t.p("snapshot.invalid") + "#" + aShareQuota + "# ";
        }
        BigDecimal bid = q.n("bid"), ask = q.n("ask"), step = new BigDecimal("0.01");
        List<String> u = new ArrayList<>(Arrays.asList(method(r.get("real").equals("1")), q.s("bid"), q.s("open"), q.s("ask"), q.s("time"), q.s("last"), q.s("name"),
                fmt(q.n("volume").divide(BigDecimal.valueOf(240), 0, RoundingMode.HALF_UP), 0), q.s("shares"), q.s("currency"),
                q.s("code"), "N", q.s("high52"), q.s("low52"), q.s("volume"), "", "", "2", q.s("dividend"), q.s("turnover"), "",
                fmt(q.n("eps").multiply(BigDecimal.TEN), 3), q.s("yield"), q.s("low"), q.s("prev"), q.s("high"), q.s("eps"),
                step.toPlainString(), q.s("lot"), step.toPlainString(), fmt(q.n("prev").multiply(new BigDecimal("1.1")), 2),
                fmt(q.n("prev").multiply(new BigDecimal("0.9")), 2), fmt(q.n("volume").divide(BigDecimal.valueOf(3), 0, RoundingMode.HALF_UP), 0),
                fmt(q.n("volume").divide(BigDecimal.valueOf(4), 0, RoundingMode.HALF_UP), 0), "", "", "", "", "", "", "", q.s("shares")));
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 5; i++) {
                BigDecimal p = side == 0 ? bid.subtract(step.multiply(BigDecimal.valueOf(i))) : ask.add(step.multiply(BigDecimal.valueOf(i)));
                u.add(fmt(p, 2));
                u.add(q.n("lot").multiply(BigDecimal.valueOf((i + 1) * (side + 2))).toPlainString());
            }
        }
        String units = String.join(String.valueOf(US), u);
        aShareQuota = Math.max(0, aShareQuota - 1);
        return t.p("snapshot.ok") + "#" + aShareQuota + "#" + other + "|" + Base64.getEncoder().encodeToString(units.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * servlet getMobileQuote: type=21 Q9 (code 26; EnterpriseTradingActivity shows the parser's last two
     * fields, high then low, as Ask and Bid), type=23 ranking (codes 16/25), type=24/27 lists (codes 23/24).
     */
    private String mobileQuote(Req r) {
        switch (r.get("type")) {
            case "21": {
                Row q = instrument(r.get("stockid"));
                if (q == null) {
                    return "";
                }
                String type = q.s("type");
                // the instrument part ends with the lot size (the order screen's quantity list); the
                // quote part opens with the update time, which the parser cuts at its last ':'
                String info = type.equals("S") ? join(";", q.s("name"), q.s("lot"))
                        : type.equals("W") ? join(";", q.s("name"), q.s("strike"), q.s("conv"), q.s("conv"), q.s("lot"))
                        : join(";", q.s("name"), q.s("strike"), q.s("conv"), q.s("conv"), q.s("callprice"), q.s("lot"));
                return String.join("#", t.p("snapshot.ok"), q.s("code"), type, info,
                        join(";", t.now("yyyy-MM-dd HH:mm:ss"), q.s("low"), q.s("high"), q.s("open"), q.s("prev"), q.s("last")), q.s("ask"), q.s("bid"));
            }
            case "30":
                return teletext(r);
            case "23":
                return ranking(r.get("stockid"), r.get("category"), r.num("top", 0), r.get("u"));
            case "24":
            case "27": {
                boolean withName = r.get("type").equals("24");
                List<String> recs = new ArrayList<>();
                for (String code : r.get("stockidlist").split(",")) {
                    Row q = instrument(code);
                    if (q != null) {
                        recs.add(withName ? join(";", q.s("code"), q.s("name"), q.s("prev"), q.s("last"), q.s("volume"), q.s("turnover"), q.s("high"), q.s("low"))
                                : join(";", q.s("code"), q.s("prev"), q.s("last"), q.s("volume"), q.s("turnover"), q.s("high"), q.s("low")));
                    }
                }
                return method(true) + "#" + String.join("+", recs) + "#" + t.now("yyyy-MM-dd HH:mm");
            }
            default:
                return "1";
        }
    }

    /** Updates served so far per code, so each teletext poll moves the prices, queues and trades. */
    private final Map<String, Integer> ticks = new HashMap<>();

    /**
     * Teletext feed (PushClient, getMobileQuote type=30): per code in stockidList one record
     * code#quote#update#cas#vcm#option#bids#asks#trades#brokerBids#brokerAsks, records joined by '='.
     * quote is the StockQuote2 type-4 record (name;prev;vol;52wHigh;52wLow;lot;time;dividend;eps;
     * shares;strike;conv;auctionVol;maturity;warrantCode;callPrice;underlying;maturity;14 x;CAS;VCM),
     * update time;high;low;open;last;vol;amount;IEP;IEV, option IV;delta;effGearing;4 x;moneyness;
     * spot;premium;gearing (W/C only), bids/asks ten price;volume levels, trades (codes in trade=)
     * four time;;price;volume records joined by '|', broker queues (codes in book=) broker ids with
     * +n/-n level marks. An unknown code gets a record with an empty name.
     */
    private String teletext(Req r) {
        List<String> trade = Arrays.asList(r.get("trade").split(","));
        List<String> book = Arrays.asList(r.get("book").split(","));
        List<String> recs = new ArrayList<>();
        for (String code : r.get("stockidlist").split(",")) {
            if (code.isEmpty()) {
                continue;
            }
            Row q = instrument(code);
            if (q == null) {
                recs.add(String.join("#", code, join(";", "", "0", "0", "0", "0", "0", "", "0", "0", "0", "0", "", "", "", "0", "0", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "N", "N"), "00:00:00;0;0;0;0;0;0;0;0", "", "", "", "", "", "", "", ""));
                continue;
            }
            // Only the number of polls moves these prices. Each poll bumps a per-code counter n,
            // and the last price becomes the table's last plus (n % 5 - 2) ticks: n=1 gives -1
            // tick, n=3 gives +1, n=5 gives -2. Volume and amount grow by 3·n lots, and the queues
            // and brokers rotate with n. A live teletext feed reports real trades instead.
            int n = ticks.merge(code, 1, Integer::sum);
            BigDecimal tick = q.n("tick"), lot = q.n("lot");
            BigDecimal last = q.n("last").add(tick.multiply(BigDecimal.valueOf(n % 5 - 2)));
            BigDecimal high = last.max(q.n("high")), low = last.min(q.n("low"));
            BigDecimal volume = q.n("volume").add(lot.multiply(BigDecimal.valueOf(n * 3L)));
            BigDecimal amount = q.n("turnover").add(last.multiply(lot).multiply(BigDecimal.valueOf(n * 3L)));
            String type = q.s("type");
            String quote = join(";", q.s("name"), q.s("prev"), q.s("volume"), q.s("high52"), q.s("low52"), q.s("lot"), q.s("hhmm"),
                    q.s("dividend"), q.s("eps"), q.s("shares"), type.equals("S") ? "0" : q.s("strike"), type.equals("S") ? "" : q.s("conv"), "",
                    q.s("maturity"), type.equals("S") ? "0" : type.equals("W") ? "21" : "24", type.equals("C") ? q.s("callprice") : "0",
                    q.s("underlying"), q.s("maturity"), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "N", "N");
            String update = join(";", t.now("HH:mm:ss"), high.toPlainString(), low.toPlainString(), q.s("open"), last.toPlainString(),
                    volume.toPlainString(), fmt(amount, 0), "0", "0");
            String option = "";
            if (!type.equals("S")) {
                BigDecimal spot = q.n("underlyingLast"), strike = q.n("strike");
                BigDecimal money = percent(isCall(q) ? spot.subtract(strike) : strike.subtract(spot), strike);
                BigDecimal premium = premium(q, last), gearing = gearing(q, last);
                option = join(";", q.s("iv").isEmpty() ? "0" : q.s("iv"), q.s("delta").isEmpty() ? "0" : q.s("delta"),
                        fmt(gearing.multiply(q.n("delta")).divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP), 3), "", "", "", "",
                        fmt(money, 3), spot.toPlainString(), fmt(premium, 3), fmt(gearing, 3));
            }
            List<String> bids = new ArrayList<>(), asks = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                bids.add(last.subtract(tick.multiply(BigDecimal.valueOf(i + 1))).toPlainString());
                bids.add(lot.multiply(BigDecimal.valueOf((i + 1) * (2 + (n + i) % 3))).toPlainString());
                asks.add(last.add(tick.multiply(BigDecimal.valueOf(i))).toPlainString());
                asks.add(lot.multiply(BigDecimal.valueOf((i + 2) * (1 + (n + i) % 4))).toPlainString());
            }
            String trades = "";
            if (trade.contains(code)) {
                List<String> recent = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    // The four trades are made up from the poll counter, stamped now, now-7s,
                    // now-14s and now-21s. Their prices lie within one tick of the moved last, so
                    // they are not a record of real deals.
                    recent.add(join(";", t.now().minusSeconds(i * 7L).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")), "",
                            last.subtract(tick.multiply(BigDecimal.valueOf((n + i) % 3 - 1))).toPlainString(),
                            lot.multiply(BigDecimal.valueOf(1 + (n + i) % 4)).toPlainString()));
                }
                trades = String.join("|", recent);
            }
            String brokerBids = "", brokerAsks = "";
            if (book.contains(code)) {
                List<Row> brokers = t.table("brokers");
                List<String> b = new ArrayList<>(), a = new ArrayList<>();
                for (int level = 0; level < 4; level++) {
                    if (level > 0) {
                        b.add("+" + level);
                        a.add("-" + level);
                    }
                    for (int j = 0; j < 2; j++) {
                        b.add(brokers.get((n + level * 2 + j) % brokers.size()).s("id"));
                        a.add(brokers.get((n + level * 3 + j + 1) % brokers.size()).s("id"));
                    }
                }
                brokerBids = String.join(";", b);
                brokerAsks = String.join(";", a);
            }
            recs.add(String.join("#", code, quote, update, "", "", option, String.join(";", bids), String.join(";", asks), trades, brokerBids, brokerAsks));
        }
        return String.join("=", recs);
    }

    /**
     * Ranking of one instrument type by a sort column. Members whose AL is a streaming level get
     * the streaming layout x#y#rec=rec#time (code 25, type 8); others rec#rec (code 16, type 5).
     */
    private String ranking(String market, String category, int top, String mid) {
        String type = t.settings.get("rank.market." + market);
        String column = t.settings.getOrDefault("rank." + category, "turnover");
        boolean ascending = column.startsWith("-");
        String col = column.replace("-", "");
        Comparator<Row> order = Comparator.comparing(q -> q.n(col));
        List<Row> list = type == null ? new ArrayList<>() : instruments("HK", type);
        list.sort(ascending ? order : order.reversed());
        int n = top > 0 ? top : Integer.parseInt(t.p("rank.size"));
        list = list.subList(0, Math.min(n, list.size()));
        boolean streaming = mid != null && Arrays.asList(t.p("rank.streamingLevels").split(",")).contains(String.valueOf(memberLevel(mid)));
        if (streaming) {
            return method(true) + "#" + list.size() + "#" + list.stream().map(q -> join(";", q.s("code"), q.s("name"), q.s("last"), q.s("chg"), q.s("pct"),
                    q.s("volume"), q.s("turnover"), q.s("low"), q.s("high"), q.s("bid"), q.s("ask"))).collect(Collectors.joining("=")) + "#" + t.now("yyyy-MM-dd HH:mm");
        }
        return list.stream().map(q -> join(";", q.s("code"), q.s("name"), q.s("last"), q.s("chg"), q.s("pct"), q.s("volume"), q.s("turnover"), q.s("time")))
                .collect(Collectors.joining("#"));
    }

    /** g2ce getQuote?grp0=SYM.US|32,16,-1&format=text (code 56): one record of units per symbol (USQuote2Activity order). */
    private String g2ceQuote(Req r) {
        String grp = r.get("grp0");
        int bar = grp.indexOf('|');
        List<String> recs = new ArrayList<>();
        for (String code : (bar < 0 ? grp : grp.substring(0, bar)).split(",")) {
            Row q = instrument(code);
            if (q != null) {
                recs.add(String.join(String.valueOf(US), q.s("market"), q.s("code"), q.s("name"), q.s("currency"), q.s("mktcap"), q.s("dividend"),
                        q.s("eps"), q.s("high1m"), q.s("low1m"), q.s("high3m"), q.s("low3m"), q.s("high52"), q.s("low52"), q.s("shares"),
                        q.s("time"), q.s("prev"), q.s("last"), q.s("open"), q.s("high"), q.s("low"), q.s("volume"), q.s("bid"), q.s("ask")));
            }
        }
        return String.join(String.valueOf(RS), recs);
    }

    /** GetUSQuote (code 50): "1" or METHOD#33 fields (USQuote2Activity order; the third field is CODE.US). */
    private String usQuote(Req r) {
        Row q = instrument(r.get("symbol").replace(".US", "").replace(".us", "") + ".US");
        if (q == null) {
            return "1";
        }
        return method(false) + "#" + join(";", q.s("time"), q.s("market"), q.s("code") + ".US", q.s("name"), q.s("last"), q.s("chg"), q.s("pct"),
                q.s("low"), q.s("high"), q.s("turnover"), q.s("bid"), q.s("ask"), q.s("open"), q.s("prev"), q.s("low52"), q.s("high52"),
                q.s("volume"), "", "", q.s("eps"), q.s("pe"), q.s("yield"), q.s("dividend"), q.s("mktcap"), "", "", "", "", "",
                q.s("low1m"), q.s("high1m"), q.s("low3m"), q.s("high3m"));
    }

    // ---- lists ----

    /** Index constituents / industry stocks / ETF list (code 8): METHOD#rec|rec, or "1". */
    private String memberList(Req r) {
        List<Row> list = new ArrayList<>();
        if (r.file.startsWith("getindconstocklist")) {
            for (Row q : instruments("HK", null)) {
                if (q.s("industry").equals(r.get("indcode"))) {
                    list.add(q);
                }
            }
        } else {
            list = group((r.file.startsWith("getetflist") ? "etf:" + r.get("typeid") : "index:" + r.get("symbol")));
        }
        return list.isEmpty() ? "1" : method(r.get("datatype").equals("1")) + "#" + list.stream().map(Replies::l1).collect(Collectors.joining("|"));
    }

    private List<Row> group(String name) {
        List<Row> out = new ArrayList<>();
        for (Row g : t.table("groups")) {
            if (g.s("group").equalsIgnoreCase(name)) {
                Row q = instrument(g.s("member"));
                if (q != null) {
                    out.add(q);
                }
            }
        }
        return out;
    }

    /** GetAssociateStockCDF (code 34): METHOD#name#rec|rec, or "1". */
    private String associates(Req r) {
        Row self = instrument(r.get("symbol"));
        List<Row> list = self == null ? new ArrayList<>() : group("assoc:" + self.s("code"));
        return list.isEmpty() ? "1" : method(r.get("datatype").equals("1")) + "#" + self.s("name") + "#"
                + list.stream().map(Replies::l1).collect(Collectors.joining("|"));
    }

    /** GetRelatedQuoteCDF (code 35): METHOD#call;codes|put;codes|bull;codes|bear;codes, or "1". */
    private String related(Req r) {
        Row self = instrument(r.get("symbol"));
        List<String> groups = new ArrayList<>();
        for (String kind : new String[] { "call", "put", "bull", "bear" }) {
            List<String> cells = new ArrayList<>();
            cells.add(kind);
            for (Row q : instruments("HK", null)) {
                if (self != null && q.s("underlying").equals(self.s("code")) && q.s("kind").equals(kind)) {
                    cells.add(q.s("code"));
                }
            }
            if (cells.size() > 1) {
                groups.add(join(";", cells));
            }
        }
        return groups.isEmpty() ? "1" : method(false) + "#" + String.join("|", groups);
    }

    /** GetTopIndustry (code 15): METHOD#time|rec|rec (type 3: code;name;turnover;price;volume;pct;share%;chg); the parser puts the shared time where the update line reads it. */
    private String topIndustry(Req r) {
        List<Row> list = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Row q : instruments("HK", "S")) {
            if (q.s("industry").equals(r.get("indcode"))) {
                list.add(q);
                total = total.add(q.n("turnover"));
            }
        }
        list.sort(Comparator.comparing((Row q) -> q.n("turnover")).reversed());
        StringBuilder sb = new StringBuilder(method(false) + "#" + t.now("yyyy-MM-dd HH:mm"));
        for (Row q : list.subList(0, Math.min(10, list.size()))) {
            sb.append('|').append(join(";", q.s("code"), q.s("name"), q.s("turnover"), q.s("last"), q.s("volume"), q.s("pct"),
                    fmt(percent(q.n("turnover"), total), 2) + "%", q.s("chg")));
        }
        return sb.toString();
    }

    /** GetAH (code 12): METHOD#hTime;aTime;rate|name;H;Hprice;Hchg;Hpct;A;Aprice;Achg;Apct;premium|... */
    private String ah(Req r) {
        BigDecimal rate = num(t.p("rate.CNYHKD"));
        StringBuilder sb = new StringBuilder(method(false) + "#" + join(";", t.now("yyyy-MM-dd HH:mm"), t.now("yyyy-MM-dd HH:mm"), t.p("rate.CNYHKD")));
        for (Row p : t.table("ah")) {
            Row h = instrument(p.s("hcode") + ".HK"), a = instrument(p.s("acode"));
            if (h != null && a != null) {
                BigDecimal aHkd = a.n("last").multiply(rate);
                sb.append('|').append(join(";", p.s("name"), h.s("code"), h.s("last"), h.s("chg"), h.s("pct"), a.s("code"), a.s("last"),
                        a.s("chg"), a.s("pct"), fmt(percent(h.n("last").subtract(aHkd), aHkd), 2)));
            }
        }
        return sb.toString();
    }

    /** GetADR (code 27): METHOD#hTime;uTime;rate|name;H;Hprice;Hpct;ADR;usd;hkd;pct;ratio;premium|... */
    private String adr(Req r) {
        BigDecimal rate = num(t.p("rate.USDHKD"));
        StringBuilder sb = new StringBuilder(method(false) + "#" + join(";", t.now("yyyy-MM-dd HH:mm"), t.now("yyyy-MM-dd HH:mm"), t.p("rate.USDHKD")));
        for (Row p : t.table("adr")) {
            Row h = instrument(p.s("hcode") + ".HK"), u = instrument(p.s("adrcode") + ".US");
            if (h != null && u != null) {
                BigDecimal perShareHkd = u.n("last").multiply(rate).divide(p.n("ratio"), 6, RoundingMode.HALF_UP);
                sb.append('|').append(join(";", p.s("name"), h.s("code"), h.s("last"), h.s("pct"), u.s("code"), u.s("last"),
                        fmt(perShareHkd, 3), u.s("pct"), p.s("ratio"), fmt(percent(perShareHkd.subtract(h.n("last")), h.n("last")), 2)));
            }
        }
        return sb.toString();
    }

    /** GetForex (code 28): code;desc;bid;ask;high;low;time|...#time. */
    private String forex(Req r) {
        String against = r.get("against").isEmpty() ? "USD" : r.get("against");
        return t.table("forex").stream().filter(f -> f.s("against").equalsIgnoreCase(against))
                .map(f -> join(";", f.s("code"), f.s("desc"), f.s("bid"), f.s("ask"), f.s("high"), f.s("low"), t.now("HH:mm")))
                .collect(Collectors.joining("|")) + "#" + t.now("yyyy-MM-dd HH:mm");
    }

    /** GetSponsorPerformance (code 49): METHOD#time|sponsor;ipos;raises;drops;avg%;avgAcc%;best;best%;worst;worst%|... (SponsorPerformanceAdapter order). */
    private String sponsors(Req r) {
        String now = t.now("yyyy-MM-dd HH:mm");
        return method(false) + "#" + now + "|" + rows("sponsors", "|", s -> join(";", s.s("sponsor"), s.s("ipos"), s.s("raises"), s.s("drops"),
                s.s("avg") + "%", s.s("avgacc") + "%", s.s("best"), s.s("bestpct") + "%", s.s("worst"), s.s("worstpct") + "%"));
    }

    /** get52weekhighlowcdf (code 30): METHOD#page;pages#name;code;last;today's high (low);52-week high (low);;time|..., or "1". */
    private String weekHighLow(Req r) {
        String type = t.settings.get("rank.market." + r.get("market_id"));
        boolean highs = t.settings.getOrDefault("weekHighLow." + r.get("categoryid"), "high").equals("high");
        List<Row> list = new ArrayList<>();
        for (Row q : type == null ? new ArrayList<Row>() : instruments("HK", type)) {
            if (highs ? q.n("high").compareTo(q.n("high52")) >= 0 : q.n("low").compareTo(q.n("low52")) <= 0) {
                list.add(q);
            }
        }
        int size = Math.max(1, r.num("pagesize", 20)), page = Math.max(1, r.num("pageno", 1));
        int pages = (list.size() + size - 1) / size;
        if (list.isEmpty() || page > pages) {
            return "1";
        }
        return method(r.get("datatype").equals("1")) + "#" + page + ";" + pages + "#" + list.subList((page - 1) * size, Math.min(page * size, list.size())).stream()
                .map(q -> join(";", q.s("name"), q.s("code"), q.s("last"), highs ? q.s("high") : q.s("low"), highs ? q.s("high52") : q.s("low52"), "", q.s("time")))
                .collect(Collectors.joining("|"));
    }

    /** GetDelayIndex / GetIndexCDF (code 21, ParamMap): region, desp, last_fig, symbol, change, pct_change, day_high, day_low, LastUpdate per index. */
    private String indices(Req r) {
        if (!r.get("symbol").isEmpty()) {
            return indexBar(r);
        }
        List<String[]> out = new ArrayList<>();
        for (Row i : t.table("indices")) {
            if (!r.get("market_id").isEmpty() && !i.s("market_id").equals(r.get("market_id"))) {
                continue;
            }
            BigDecimal chg = i.n("last").subtract(i.n("prev"));
            out.add(el("region", i.s("region")));
            out.add(el("desp", i.s("desp")));
            out.add(el("last_fig", i.s("last")));
            out.add(el("symbol", i.s("symbol")));
            out.add(el("change", fmt(chg, 2)));
            out.add(el("pct_change", fmt(percent(chg, i.n("prev")), 2)));
            out.add(el("day_high", i.s("high")));
            out.add(el("day_low", i.s("low")));
            out.add(el("LastUpdate", t.now("yyyy-MM-dd HH:mm")));
        }
        return xml(out);
    }

    /** GetIndexCDF?symbol=110000.HK,110010.HK (the indices bar, IndexInfo): code;last;change;change%;turnover per index, joined by '|'. */
    private String indexBar(Req r) {
        List<String> recs = new ArrayList<>();
        for (String s : r.get("symbol").split(",")) {
            String code = s.trim().replace(".HK", "");
            Map<String, String> bar = t.withPrefix("indexBar." + code + ".");
            Row i = t.find("indices", "symbol", bar.get("symbol"));
            if (i != null) {
                BigDecimal chg = i.n("last").subtract(i.n("prev"));
                recs.add(join(";", code, i.s("last"), fmt(chg, 2), fmt(percent(chg, i.n("prev")), 2) + "%", bar.getOrDefault("turnover", "")));
            }
        }
        return String.join("|", recs);
    }

    // ---- IPOs, events, dividends ----

    /** getcurrentipo / getupcomingipo (31/32): rec|rec#time; getListedipo (33): METHOD#time|rec|rec#time; "1" when empty. */
    private String ipos(Req r) {
        String status = r.file.startsWith("getcurrent") ? "current" : r.file.startsWith("getupcoming") ? "upcoming" : "listed";
        List<String> recs = new ArrayList<>();
        for (Row i : t.table("ipos")) {
            if (!i.s("status").equals(status)) {
                continue;
            }
            if (!status.equals("listed")) {
                recs.add(join(";", i.s("code"), i.s("name"), i.s("industry"), i.s("offer_date"), i.s("price"), i.s("lot"), i.s("fee"), i.s("listing_date"), i.s("grey")));
            } else {
                Row q = instrument(i.s("code"));
                BigDecimal last = q == null ? i.n("price") : q.n("last"), up = last.subtract(i.n("price"));
                // IpoListAdapter (page 37): ...;over-subscription;lot success rate;first day;accumulated %;last;up/down;up/down %;listed yyyy/MM/dd
                recs.add(join(";", i.s("code"), i.s("name"), i.s("industry"), i.s("price"), i.s("subscribed"), i.s("lotsuccess") + "%",
                        i.s("firstday") + "%", fmt(percent(up, i.n("price")), 2) + "%", last.toPlainString(), fmt(up, 3), fmt(percent(up, i.n("price")), 2) + "%",
                        i.s("listing_date").replace('-', '/')));
            }
        }
        if (recs.isEmpty()) {
            return "1";
        }
        String now = t.now("yyyy-MM-dd HH:mm");
        return (status.equals("listed") ? method(false) + "#" + now + "|" : "") + String.join("|", recs) + "#" + now;
    }

    /** GetIPOEvents (code 39): date;event;code name|...#time for the year/month asked, or "1". */
    private String ipoEvents(Req r) {
        String prefix = String.format("%s-%02d", r.get("year"), r.num("month", 0));
        String recs = t.table("ipo_events").stream().filter(e -> e.s("date").startsWith(prefix))
                .map(e -> join(";", e.s("date"), e.s("event"), e.s("code") + " " + e.s("name"))).collect(Collectors.joining("|"));
        return recs.isEmpty() ? "1" : recs + "#" + t.now("yyyy-MM-dd HH:mm");
    }

    /**
     * GetCorpEventsCDF: date=yyyyMM (code 37): month#type;label;date;ticker;remark;extra...|...;
     * symbol= (code 38, "0" = all): name#type;label;date;ticker;remark;amount|...; datatype 2 = results only; "1" when empty.
     */
    private String corpEvents(Req r) {
        boolean byDate = !r.get("date").isEmpty();
        Row self = byDate || r.get("symbol").equals("0") ? null : instrument(r.get("symbol"));
        List<String> recs = new ArrayList<>();
        for (Row e : t.table("corp_events")) {
            boolean match = byDate ? e.s("date").replace("-", "").startsWith(r.get("date"))
                    : r.get("symbol").equals("0") || (self != null && e.s("ticker").equals(self.s("code")));
            if (match && (!r.get("datatype").equals("2") || e.s("type").equals("RA"))) {
                String extra = byDate ? e.s("extra") : e.s("extra").split(";", -1)[0];
                recs.add(join(";", e.s("type"), e.s("label"), e.s("date"), e.s("ticker"), e.s("remark")) + ";" + extra);
            }
        }
        String name = byDate ? r.get("date") : self != null ? self.s("name") : r.get("symbol");
        return recs.isEmpty() ? "1" : name + "#" + String.join("|", recs);
    }

    /** GetDividendHistory (code 22): refresh;totalPages;count|symbol;name;announced;yearEnd;particular;exDate;bookClose;payable;event;type|...#trailer. */
    private String dividends(Req r) {
        List<Row> list = new ArrayList<>();
        Row self = r.get("symbol").isEmpty() ? null : instrument(r.get("symbol"));
        for (Row d : t.table("dividends")) {
            if (r.get("symbol").isEmpty() || (self != null && d.s("symbol").equals(self.s("code")))) {
                list.add(d);
            }
        }
        int size = Math.max(1, r.num("pagesize", 20)), page = Math.max(1, r.num("pageno", 1));
        int pages = (list.size() + size - 1) / size;
        StringBuilder sb = new StringBuilder(join(";", t.p("dividend.refresh"), String.valueOf(pages), String.valueOf(list.size())));
        for (Row d : list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size()))) {
            Row q = instrument(d.s("symbol"));
            sb.append('|').append(join(";", d.s("symbol"), q == null ? "" : q.s("name"), d.s("announced"), d.s("yearend"), d.s("particular"),
                    d.s("exdate"), d.s("bookclose"), d.s("payable"), d.s("event"), d.s("type")));
        }
        return sb.append('#').append(t.p("dividend.trailer")).toString();
    }

    // ---- search, news, articles, picks ----

    /** GetStockSearch (code 4, ParamMap): TotalPageCount (= number of matches listed), Symbol/Desp per match. */
    private String search(Req r) {
        String k = r.get("keyword").trim().toUpperCase();
        List<String[]> matches = new ArrayList<>();
        for (Row q : instruments(null, null)) {
            boolean codeMatch = q.s("code").equals(k) || (!k.isEmpty() && k.chars().allMatch(Character::isDigit) && q.s("code").chars().allMatch(Character::isDigit)
                    && Long.parseLong(q.s("code")) == Long.parseLong(k));
            if (!k.isEmpty() && (codeMatch || q.s("name").toUpperCase().contains(k))) {
                matches.add(new String[] { q.s("code"), q.s("name") });
            }
        }
        matches = matches.subList(0, Math.min(matches.size(), Math.max(1, r.num("pagesize", 10))));
        List<String[]> out = new ArrayList<>();
        out.add(el("TotalPageCount", String.valueOf(matches.size())));
        for (String[] m : matches) {
            out.add(el("Symbol", m[0]));
            out.add(el("Desp", m[1]));
        }
        return xml(out);
    }

    /** News headlines (code 9, ParamMap): TotalPageCount, NewsID/DateTime/Title per item, newest first; Symbol filters. */
    private String newsList(Req r) {
        Row self = r.get("symbol").isEmpty() ? null : instrument(r.get("symbol"));
        List<Row> list = t.table("news").stream()
                .filter(n -> r.get("sourceid").isEmpty() || n.s("source").equalsIgnoreCase(r.get("sourceid")))
                .filter(n -> r.get("symbol").isEmpty() || (self != null && n.s("symbol").equals(self.s("code"))))
                .sorted(Comparator.comparing((Row n) -> n.s("datetime")).reversed()).collect(Collectors.toList());
        int size = Math.max(1, r.num("pagesize", 10)), page = Math.max(1, r.num("pageno", 1));
        List<String[]> out = new ArrayList<>();
        out.add(el("TotalPageCount", String.valueOf((list.size() + size - 1) / size)));
        for (Row n : list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size()))) {
            out.add(el("NewsID", n.s("id")));
            out.add(el("DateTime", n.s("datetime")));
            out.add(el("Title", n.s("title")));
        }
        return xml(out);
    }

    /** News content (code 11, ParamMap): NewsID, DateTime, Title, Content (HTML); all four empty for an id it does not hold. */
    private String newsDetail(Req r) {
        Row n = t.find("news", "id", r.get("newsid"));
        List<String[]> out = new ArrayList<>();
        out.add(el("NewsID", n == null ? "" : n.s("id")));
        out.add(el("DateTime", n == null ? "" : n.s("datetime")));
        out.add(el("Title", n == null ? "" : n.s("title")));
        out.add(el("Content", n == null ? "" : n.s("content")));
        return xml(out);
    }

    /** GetFinArticleCDF (codes 18/19): count#id;title;summary;datetime|... */
    private String articles(Req r) {
        List<String> recs = t.table("articles").stream().filter(a -> a.s("type").equals(r.get("typeid")))
                .limit(Math.max(1, r.num("pagesize", 5))).map(a -> join(";", a.s("id"), a.s("title"), a.s("summary"), a.s("datetime")))
                .collect(Collectors.toList());
        return recs.size() + "#" + String.join("|", recs);
    }

    /** GetAILivePickCDF (code 36): date#model;rating|symbol;name;run|..., or "1" (LivePick reads the header's model as its chart model id). */
    private String livePicks(Req r) {
        List<Row> list = t.table("livepicks").stream().filter(p -> p.s("rating").equals(r.get("rating")) && p.s("model").equals(r.get("model_id")))
                .collect(Collectors.toList());
        if (list.isEmpty()) {
            return "1";
        }
        StringBuilder sb = new StringBuilder(list.get(0).s("date") + "#" + join(";", r.get("model_id"), r.get("rating")));
        for (Row p : list) {
            Row q = instrument(p.s("symbol"));
            sb.append('|').append(join(";", p.s("symbol"), q == null ? "" : q.s("name"), p.s("run")));
        }
        return sb.toString();
    }

    // ---- portfolio anywhere ----

    private Row portfolioOf(String mid, String pid) {
        for (Row p : portfolios) {
            if (p.s("pid").equals(pid) && p.s("memberid").equals(mid)) {
                return p;
            }
        }
        return null;
    }

    /** Holdings of a portfolio, each with computed last, name, cost, value, profit, pct, industry. */
    List<Row> holdingsOf(String pid) {
        List<Row> out = new ArrayList<>();
        for (Row h : holdings) {
            if (!h.s("pid").equals(pid)) {
                continue;
            }
            Row q = instrument(h.s("symbol"));
            Row v = new Row(q == null ? new Row() : q);
            v.putAll(h);
            BigDecimal last = q == null ? h.n("entry") : q.n("last"), shares = h.n("shares");
            BigDecimal cost = h.n("entry").multiply(shares), value = last.multiply(shares);
            BigDecimal profit = value.subtract(cost).multiply(h.s("pos").equals("0") ? BigDecimal.ONE.negate() : BigDecimal.ONE);
            v.put("cost", fmt(cost, 2));
            v.put("value", fmt(value, 2));
            v.put("profit", fmt(profit, 2));
            v.put("profitPct", fmt(percent(profit, cost), 2));
            out.add(v);
        }
        return out;
    }

    /**
     * GetPortfolioCDF: datatype=1 pid;name|... (portfolio list); datatype=2 (code 46) D with one
     * StockRanking per holding; datatype=4 (codes 47/48) D with one news SectorGroup per holding. "1" when none.
     */
    private String portfolio(Req r) {
        String mid = r.get("memberid");
        if (r.get("datatype").equals("1")) {
            String list = portfolios.stream().filter(p -> p.s("memberid").equals(mid)).map(p -> join(";", p.s("pid"), p.s("name")))
                    .collect(Collectors.joining("|"));
            return list.isEmpty() ? "1" : list;
        }
        Row p = portfolioOf(mid, r.get("pid"));
        if (p == null) {
            return "1";
        }
        List<Row> all = holdingsOf(p.s("pid"));
        BigDecimal cost = BigDecimal.ZERO, value = BigDecimal.ZERO, profit = BigDecimal.ZERO;
        for (Row h : all) {
            cost = cost.add(h.n("cost"));
            value = value.add(h.n("value"));
            profit = profit.add(h.n("profit"));
        }
        int size = Math.max(1, r.num("pagesize", 20)), page = Math.max(1, r.num("pageno", 1));
        int pages = (all.size() + size - 1) / size;
        List<Row> shown = all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()));
        StringBuilder sb = new StringBuilder(join(";", p.s("pid"), p.s("name")) + "#"
                + join(";", fmt(value, 2), fmt(profit, 2), fmt(percent(profit, cost), 2), fmt(cost, 2), t.now("yyyy-MM-dd HH:mm"))
                + "#" + join(";", page + "/" + Math.max(pages, 1), String.valueOf(pages)));
        for (Row h : shown) {
            if (r.get("datatype").equals("2")) {
                sb.append('|').append(join(";", h.s("symbol"), h.s("name"), h.s("last"), h.s("chg"), h.s("pct"), h.s("entry"), h.s("shares"),
                        h.s("pos"), h.s("cost"), h.s("profit"), h.s("profitPct"), h.s("value"), h.s("industryName"), h.s("seq")));
            } else {
                List<String> f = new ArrayList<>(Arrays.asList(h.s("name"), h.s("symbol"), "0"));
                for (Row n : t.table("news")) {
                    if (n.s("symbol").equals(h.s("symbol"))) {
                        f.add(n.s("title"));
                        f.add(n.s("id"));
                    }
                }
                f.set(2, String.valueOf((f.size() - 3) / 2));
                sb.append('|').append(join(";", f));
            }
        }
        return sb.toString();
    }

    /** ManagePortfolio.ashx: action 1 create (new pid), 3 delete, 7 add (new seq), 8 modify, 9 remove; 0 = refused. */
    private String managePortfolio(Req r) {
        String mid = r.get("memberid");
        switch (r.get("action")) {
            case "1": {
                if (r.get("pname").trim().isEmpty()) {
                    return "0";
                }
                Row p = new Row();
                p.put("memberid", mid);
                p.put("pid", String.valueOf(++nextPid));
                p.put("name", r.get("pname").trim());
                portfolios.add(p);
                return p.s("pid");
            }
            case "3": {
                Row p = portfolioOf(mid, r.get("pid"));
                if (p == null) {
                    return "0";
                }
                portfolios.remove(p);
                holdings.removeIf(h -> h.s("pid").equals(p.s("pid")));
                return "1";
            }
            case "7":
            case "8": {
                Row q = instrument(r.get("symbol"));
                if (portfolioOf(mid, r.get("pid")) == null || q == null || num(r.get("shares")).signum() <= 0) {
                    return "0";
                }
                Row h = r.get("action").equals("7") ? new Row() : holding(r.get("pid"), r.get("seq_id"));
                if (h == null) {
                    return "0";
                }
                if (r.get("action").equals("7")) {
                    h.put("pid", r.get("pid"));
                    h.put("seq", String.valueOf(++nextSeq));
                    holdings.add(h);
                }
                h.put("symbol", q.s("code"));
                h.put("entry", r.get("entry"));
                h.put("shares", r.get("shares"));
                h.put("pos", r.get("pos").equals("0") ? "0" : "1");
                return r.get("action").equals("7") ? h.s("seq") : "1";
            }
            case "9": {
                Row h = portfolioOf(mid, r.get("pid")) == null ? null : holding(r.get("pid"), r.get("seq_id"));
                return h != null && holdings.remove(h) ? "1" : "0";
            }
            default:
                return "0";
        }
    }

    private Row holding(String pid, String seq) {
        for (Row h : holdings) {
            if (h.s("pid").equals(pid) && h.s("seq").equals(seq)) {
                return h;
            }
        }
        return null;
    }
}
