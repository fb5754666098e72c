/*
 * Stand-in for the broker's trading server (the app's "https://203.0.113.10:8443" endpoint), used by
 * the tests and the start command only. It is a small working replacement: it decodes the app's
 * Blowfish-ECB "edata" requests, keeps accounts, cash, positions, orders and fund movements in
 * memory (loaded from stubs/data/trading-*.csv) and answers in the app's "R00|..." / "R01|..." reply
 * format, hex-encoded and encrypted the same way. It routes on the last path segment.
 */
package stubs.trading;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public final class TradingServer {

    /** The key literal the app's LocalizedRequest encrypts with. */
    private static final String KEY = "YOUR_ENCRYPTION_KEY";
    private static final List<String> ACTIVE = Arrays.asList("Waiting", "In Market", "Partially Filled");
    private static final Map<String, Integer> NAMES = new HashMap<>();
    static {
        String[] names = {"AccountID", "0", "password", "1", "lang", "2", "ExchangeCode", "3", "CountryCode", "28",
                "AuthenticationType", "30", "sessionId", "54", "OrderPrice", "101", "OrderQty", "102", "OrderSide", "150",
                "StockCode", "151", "HKEXOrderType", "152", "traderPW", "155", "newTraderPwd", "156", "oldTraderPwd", "157",
                "oldLoginPwd", "300", "newLoginPwd", "301", "OrderType", "500", "OrderID", "501", "order_no", "100",
                "orderID", "100", "orderId", "100"};
        for (int i = 0; i < names.length; i += 2) {
            NAMES.put(names[i], Integer.valueOf(names[i + 1]));
        }
    }

    static final class Account {
        String userId, loginPassword, tradingPassword, accountId, accountType, otpMethod, loginFlag, tradeFlags,
                marketDataLogin, marketDataPassword, sessionId, oneTimePassword;
        final Map<String, BigDecimal[]> cash = new LinkedHashMap<>();
        final Map<String, Position> positions = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<String[]> funds = new ArrayList<>();
    }

    static final class Position {
        String code, name, currency;
        long quantity, uncleared, lotSize;
    }

    /** An order as the server keeps it (tests read it through {@link #orders}). */
    public static final class Order {
        public String number, code, name, side, status, type, time, exchange;
        public BigDecimal price;
        public long quantity, executed;
        /** One {quantity, price} pair per fill, in order. */
        final List<BigDecimal[]> fills = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<BigDecimal[]> spreads = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;
    private int orderSequence = 1000;

    public TradingServer(Path dataDir) throws IOException {
        for (String[] f : rows(dataDir.resolve("trading-accounts.csv"))) {
            Account a = new Account();
            a.userId = f[0];
            a.loginPassword = f[1];
            a.tradingPassword = f[2];
            a.accountId = f[3];
            a.accountType = f[4];
            a.otpMethod = f[5];
            a.loginFlag = f[6];
            a.tradeFlags = f[7];
            a.marketDataLogin = f[8];
            a.marketDataPassword = f[9];
            accounts.put(a.userId, a);
        }
        for (String[] f : rows(dataDir.resolve("trading-cash.csv"))) {
            byAccount(f[0]).cash.put(f[1], new BigDecimal[] {new BigDecimal(f[2]), new BigDecimal(f[3])});
        }
        for (String[] f : rows(dataDir.resolve("trading-positions.csv"))) {
            Position p = new Position();
            p.code = f[1];
            p.name = f[2];
            p.quantity = Long.parseLong(f[3]);
            p.uncleared = Long.parseLong(f[4]);
            p.lotSize = Long.parseLong(f[5]);
            p.currency = f[6];
            byAccount(f[0]).positions.put(p.code, p);
        }
        for (String[] f : rows(dataDir.resolve("trading-spreads.csv"))) {
            spreads.add(new BigDecimal[] {new BigDecimal(f[0]), new BigDecimal(f[1])});
        }
    }

    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                out.add(line.split(",", -1));
            }
        }
        return out;
    }

    private Account byAccount(String accountId) {
        for (Account a : accounts.values()) {
            if (a.accountId.equals(accountId)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Starts listening on 127.0.0.1 (port 0 = any free port) and returns the bound port; with a TLS
     * context it serves https, as the app's trading URL asks.
     */
    public int start(int port, SSLContext tls) throws IOException {
        if (tls == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } else {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The one-time password the server last "sent" to the account, as a test reads it from the mail or SMS. */
    public synchronized String lastOneTimePassword(String userId) {
        return accounts.get(userId).oneTimePassword;
    }

    /** Moves an order forward as the exchange would: fills quantity at its price (a test's own call). */
    public synchronized void fill(String orderNumber, long quantity) {
        for (Account a : accounts.values()) {
            for (Order o : a.orders) {
                if (o.number.equals(orderNumber)) {
                    quantity = Math.min(o.quantity - o.executed, quantity);
                    o.fills.add(new BigDecimal[] {BigDecimal.valueOf(quantity), o.price});
                    o.executed += quantity;
                    o.status = o.executed == o.quantity ? "Filled" : "Partially Filled";
                    settle(a, o, quantity);
                }
            }
        }
    }

    private void settle(Account a, Order o, long quantity) {
        Position p = a.positions.computeIfAbsent(o.code, c -> {
            Position n = new Position();
            n.code = c;
            n.name = o.name;
            n.lotSize = 100;
            n.currency = "HKD";
            return n;
        });
        BigDecimal amount = o.price.multiply(BigDecimal.valueOf(quantity));
        BigDecimal[] cash = a.cash.computeIfAbsent("HKD", c -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
        if ("B".equals(o.side)) {
            p.quantity += quantity;
            cash[0] = cash[0].subtract(amount);
            cash[1] = cash[1].subtract(amount);
        } else {
            p.quantity -= quantity;
            cash[0] = cash[0].add(amount);
            cash[1] = cash[1].add(amount);
        }
    }

    public synchronized List<Order> orders(String userId) {
        return new ArrayList<>(accounts.get(userId).orders);
    }

    public synchronized BigDecimal cash(String userId, String currency) {
        return accounts.get(userId).cash.get(currency)[0];
    }

    /** Deposit notices and withdrawals recorded: type, status, currency, amount, time, remarks, day. */
    public synchronized List<String[]> funds(String userId) {
        return new ArrayList<>(accounts.get(userId).funds);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String reply;
        try {
            String edata = "";
            for (String pair : body.split("&")) {
                if (pair.startsWith("edata=")) {
                    edata = pair.substring(6);
                }
            }
            Map<Integer, String> request = parse(new String(cipher(Cipher.DECRYPT_MODE, hexToBytes(edata)),
                    StandardCharsets.UTF_8).trim());
            synchronized (this) {
                reply = answer(method, request);
            }
        } catch (RuntimeException e) {
            reply = "R01|E999|System error|" + e;
        }
        byte[] out = (toHex(cipher(Cipher.ENCRYPT_MODE, pad(reply.getBytes(StandardCharsets.UTF_8)))) + "\n")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<Integer, String> parse(String query) {
        Map<Integer, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if ("Buy".equals(value)) {
                value = "B";
            } else if ("Sell".equals(value)) {
                value = "S";
            }
            Integer key = NAMES.get(name);
            if (key == null && name.chars().allMatch(Character::isDigit)) {
                key = Integer.valueOf(name);
            }
            if (key != null) {
                values.put(key, value);
            }
        }
        return values;
    }

    private String answer(String method, Map<Integer, String> q) {
        switch (method) {
            case "getSpreadTable":
                StringJoiner table = new StringJoiner("|", "R00|", "");
                for (BigDecimal[] s : spreads) {
                    table.add(s[0].toPlainString() + "\t" + s[1].toPlainString());
                }
                return table.toString();
            case "newLoginAuthen":
            case "loginAuthen":
                return login(method, q);
            case "2FALogin":
                return secondStep(q);
            default:
                break;
        }
        // Deposits, withdrawals, fund history and password changes carry the account id and no session;
        // a change asked before sign-in carries the user id instead.
        Account a = method.equals("deposit") || method.equals("withdraw") || method.equals("getFundHistory")
                || method.equals("changePassword") ? byAccount(q.get(0)) : session(q.get(54));
        if (a == null && method.equals("changePassword")) {
            a = accounts.get(q.get(0));
        }
        if (a == null) {
            return "R01|SEE520|Session expired|Please login again";
        }
        switch (method) {
            case "preCheckOrder":
                return preCheck(a, q);
            case "PlaceOrder":
                return place(a, q);
            case "UpdateOrder":
                return update(a, q);
            case "CancelOrder":
                return cancel(a, q);
            case "getTodayOrder":
                return todayOrders(a);
            case "getOrderDetail":
                return orderDetail(a, q.get(100));
            case "getCashInfo":
                return cashInfo(a);
            case "getMultipleCashInfo":
                return multipleCash(a);
            case "getPosition":
                return positions(a);
            case "changePassword":
                if (!a.loginPassword.equals(q.get(300))) {
                    return "R01|E002|Change password failed|Old password is incorrect";
                }
                a.loginPassword = q.get(301);
                return "R00|Success";
            case "logout":
                a.sessionId = null;
                return "R00|Success";
            case "deposit":
                return fund(a, "deposit", q);
            case "withdraw":
                return fund(a, "withdraw", q);
            case "getFundHistory":
                return fundHistory(a, q.get(606), q.get(607));
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private Account session(String sessionId) {
        for (Account a : accounts.values()) {
            if (a.sessionId != null && a.sessionId.equals(sessionId)) {
                return a;
            }
        }
        return null;
    }

    private String login(String method, Map<Integer, String> q) {
        String userId = q.containsKey(25) && !q.get(25).isEmpty() ? q.get(25) : q.get(0);
        Account a = userId == null ? null : accounts.get(userId);
        if (a == null || !a.loginPassword.equals(q.get(1))) {
            return "R01|E001|Login failed|Invalid user ID or password";
        }
        a.sessionId = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        if (!"Y".equals(a.loginFlag)) {
            a.oneTimePassword = String.format(Locale.US, "%06d", random.nextInt(1000000));
        }
        String[] f = sessionReply(a, a.loginFlag, "loginAuthen".equals(method) ? now("MM/dd/yyyy HH:mm:ss") : a.otpMethod);
        f[4] = a.marketDataLogin;
        f[5] = a.marketDataPassword;
        f[6] = now("MM/dd/yyyy HH:mm:ss");
        return "R00|" + String.join("|", f);
    }

    private String secondStep(Map<Integer, String> q) {
        Account a = byAccount(q.get(0));
        if (a == null || a.oneTimePassword == null || !a.oneTimePassword.equals(q.get(1))) {
            return "R01|E003|Verification failed|The one-time password is incorrect";
        }
        a.oneTimePassword = null;
        return "R00|" + String.join("|", sessionReply(a, "Y", a.otpMethod));
    }

    /** The 19 fields of a logon reply ("0" where unused): account, login flag, field 2, trade flags, type, session. */
    private static String[] sessionReply(Account a, String loginFlag, String field2) {
        String[] f = new String[19];
        Arrays.fill(f, "0");
        f[0] = a.accountId;
        f[1] = loginFlag;
        f[2] = field2;
        f[15] = a.tradeFlags;
        f[16] = a.accountType;
        f[18] = a.sessionId;
        return f;
    }

    /** Key 155 carries the trading password where the account asks for one (type 0), else the login password. */
    private boolean tradingPasswordOk(Account a, Map<Integer, String> q) {
        return ("0".equals(a.accountType) ? a.tradingPassword : a.loginPassword).equals(q.get(155));
    }

    private String preCheck(Account a, Map<Integer, String> q) {
        if (!tradingPasswordOk(a, q)) {
            return "R01|E004|PWD|PWD";
        }
        // A cancel or a change names the order (key 501) and is allowed only while its status is active.
        if ("Cancel".equals(q.get(500)) || "Modify".equals(q.get(500))) {
            if (activeOrder(a, q.get(501)) == null) {
                return "R01|E005|STAT|STAT";
            }
            if ("Cancel".equals(q.get(500))) {
                return "R00|OK";
            }
        }
        BigDecimal price = decimal(q.get(101));
        long quantity = decimal(q.get(102)).longValue();
        if (quantity <= 0) {
            return "R01|E006|QTY0|QTY0";
        }
        Position p = a.positions.get(q.get(151));
        long lot = p == null ? 1 : p.lotSize;
        if (quantity % lot != 0) {
            return "R01|E007|LOTS|LOTS";
        }
        if (price.signum() > 0 && !onTick(price)) {
            return "R01|E008|TICK|TICK";
        }
        if ("B".equals(q.get(150))) {
            BigDecimal[] cash = a.cash.get("HKD");
            if (cash == null || cash[1].compareTo(price.multiply(BigDecimal.valueOf(quantity))) < 0) {
                return "R01|E009|CASH|CASH";
            }
        } else if ("S".equals(q.get(150)) && (p == null || p.quantity < quantity)) {
            return "R01|E010|POSN|POSN";
        }
        return "R00|OK";
    }

    private boolean onTick(BigDecimal price) {
        for (BigDecimal[] s : spreads) {
            if (price.compareTo(s[0]) <= 0) {
                return price.remainder(s[1]).signum() == 0;
            }
        }
        return true;
    }

    private String place(Account a, Map<Integer, String> q) {
        // The order itself is checked as the pre-check does (the app sends it after a refused pre-check if the user confirms).
        String check = preCheck(a, q);
        if (!check.startsWith("R00")) {
            return check;
        }
        Order o = new Order();
        o.number = String.valueOf(++orderSequence);
        o.code = q.getOrDefault(151, "");
        Position p = a.positions.get(o.code);
        o.name = p == null ? o.code : p.name;
        o.side = q.getOrDefault(150, "B");
        o.price = decimal(q.get(101));
        o.quantity = decimal(q.get(102)).longValue();
        o.status = "In Market";
        o.type = q.getOrDefault(152, "L");
        o.time = now("yyyyMMddHHmmss");
        o.exchange = q.getOrDefault(28, "HK");
        a.orders.add(o);
        return "R00|" + o.number;
    }

    private String update(Account a, Map<Integer, String> q) {
        if (!tradingPasswordOk(a, q)) {
            return "R01|E004|PWD|PWD";
        }
        Order o = activeOrder(a, q.get(100));
        if (o == null) {
            return "R01|E005|STAT|STAT";
        }
        if (q.containsKey(101)) {
            o.price = decimal(q.get(101));
        }
        if (q.containsKey(102)) {
            o.quantity = decimal(q.get(102)).longValue();
        }
        return "R00|Success";
    }

    private String cancel(Account a, Map<Integer, String> q) {
        if (!tradingPasswordOk(a, q)) {
            return "R01|E004|PWD|PWD";
        }
        Order o = activeOrder(a, q.get(100));
        if (o == null) {
            return "R01|E005|STAT|STAT";
        }
        o.status = "Cancelled";
        return "R00|Success";
    }

    /** The order while its status still allows a change or a cancel, else null. */
    private Order activeOrder(Account a, String number) {
        Order o = find(a, number);
        return o != null && ACTIVE.contains(o.status) ? o : null;
    }

    private Order find(Account a, String number) {
        for (Order o : a.orders) {
            if (o.number.equals(number)) {
                return o;
            }
        }
        return null;
    }

    private String todayOrders(Account a) {
        List<String> rows = new ArrayList<>();
        for (Order o : a.orders) {
            rows.add(String.join(";", o.code, o.side, o.price.toPlainString(), String.valueOf(o.quantity), "0",
                    String.valueOf(o.executed), "0", o.status, o.type, o.time, o.number, o.name, "0", "0", o.exchange));
        }
        return table(rows);
    }

    private String orderDetail(Account a, String number) {
        Order o = find(a, number);
        if (o == null) {
            return "R01|E011|Order not found|Order not found";
        }
        Position p = a.positions.get(o.code);
        String lot = String.valueOf(p == null ? 100 : p.lotSize);
        // One row per fill (its price and quantity), or one row with nothing executed.
        List<BigDecimal[]> fills = o.fills.isEmpty()
                ? java.util.Collections.singletonList(new BigDecimal[] {BigDecimal.ZERO, o.price}) : o.fills;
        List<String> rows = new ArrayList<>();
        for (BigDecimal[] fill : fills) {
            rows.add(String.join(";", o.number, "0", o.code, o.side, fill[1].toPlainString(), String.valueOf(o.quantity),
                    fill[0].toPlainString(), String.valueOf(o.quantity - o.executed), o.status, o.time, o.name, lot, "-1"));
        }
        return table(rows);
    }

    private String cashInfo(Account a) {
        BigDecimal[] hkd = a.cash.getOrDefault("HKD", new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
        BigDecimal marketValue = BigDecimal.ZERO;
        String[] f = new String[15];
        Arrays.fill(f, "0");
        f[0] = hkd[1].toPlainString();
        f[9] = hkd[1].toPlainString();
        f[13] = hkd[0].toPlainString();
        f[14] = marketValue.toPlainString();
        return "R00|" + String.join("|", f);
    }

    private String multipleCash(Account a) {
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal[]> e : a.cash.entrySet()) {
            String[] f = new String[14];
            Arrays.fill(f, "0");
            f[10] = e.getKey();
            f[12] = e.getValue()[1].toPlainString();
            f[13] = e.getValue()[0].toPlainString();
            rows.add(String.join(";", f));
        }
        return table(rows);
    }

    private String positions(Account a) {
        List<String> rows = new ArrayList<>();
        for (Position p : a.positions.values()) {
            String[] f = new String[14];
            Arrays.fill(f, "0");
            f[0] = p.code;
            f[2] = String.valueOf(p.quantity);
            f[3] = String.valueOf(p.uncleared);
            f[10] = p.name;
            f[11] = String.valueOf(p.lotSize);
            f[13] = p.currency;
            rows.add(String.join(";", f));
        }
        return table(rows);
    }

    private String fund(Account a, String type, Map<Integer, String> q) {
        String currency = q.getOrDefault(601, "HKD");
        BigDecimal amount = decimal(q.get(602));
        if (amount.signum() <= 0) {
            return "R01|E012|Invalid amount|AMNT";
        }
        if ("withdraw".equals(type)) {
            BigDecimal[] cash = a.cash.get(currency);
            if (cash == null || cash[1].compareTo(amount) < 0) {
                return "R01|E013|Insufficient cash|CASH";
            }
            cash[0] = cash[0].subtract(amount);
            cash[1] = cash[1].subtract(amount);
        }
        a.funds.add(new String[] {type, "N", currency, amount.toPlainString(), now("yyyy-MM-dd HH:mm:ss"),
                q.getOrDefault(603, ""), now("yyyy-M-d")});
        return "R00|Success";
    }

    private String fundHistory(Account a, String from, String to) {
        List<String> rows = new ArrayList<>();
        for (String[] f : a.funds) {
            if (inRange(f[6], from, to)) {
                rows.add(String.join(";", "0", f[0], f[1], f[2], f[3], f[4], f[5], "0", "0", "0", "0"));
            }
        }
        return table(rows);
    }

    private static boolean inRange(String day, String from, String to) {
        return (from == null || key(day) >= key(from)) && (to == null || key(day) <= key(to));
    }

    private static int key(String yyyyMd) {
        String[] p = yyyyMd.split("-");
        return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
    }

    private static String table(List<String> rows) {
        StringBuilder sb = new StringBuilder("R00|").append(rows.size());
        for (String row : rows) {
            sb.append('|').append(row);
        }
        return sb.toString();
    }

    private static BigDecimal decimal(String value) {
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.replace(",", ""));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static byte[] cipher(int mode, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] pad(byte[] data) {
        return Arrays.copyOf(data, (data.length + 7) / 8 * 8);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
