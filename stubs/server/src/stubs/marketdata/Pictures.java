/*
 * Stand-in for the chart servlet (charts.*.example/servlet/Charts: a PNG drawn from the
 * instrument's prices), the WebView pages (*.aspx: fundamentals, CSI, asset allocation, article
 * content, live-pick chart, help and registration pages) and the ad-server page
 * (hkg1.*.example/ad/delivery/ajs_html.php, which sets the first-run cookie). Page text comes
 * from stubs/data/pages.properties, filled from the data tables.
 */
package stubs.marketdata;

import stubs.marketdata.Replies.Reply;
import stubs.marketdata.Replies.Req;
import stubs.marketdata.Tables.Row;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

/**
 * Pictures draws the chart from the data tables rather than from recorded trades.
 */
final class Pictures {

    private final Tables t;
    private final Replies replies;

    Pictures(Tables t, Replies replies) {
        this.t = t;
        this.replies = replies;
    }

    /** servlet/Charts?stockid=&chartwidth|width=&chartheight|height=: an intraday line from open through high/low to last. */
    Reply chart(Req r) {
        int w = clamp(r.num("chartwidth", r.num("width", 320))), h = clamp(r.num("chartheight", r.num("height", 200)));
        Row q = replies.instrument(r.get("stockid"));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 1; i < 4; i++) {
            g.drawLine(0, h * i / 4, w, h * i / 4);
        }
        if (q != null) {
            double open = q.n("open").doubleValue(), high = q.n("high").doubleValue(), low = q.n("low").doubleValue(), last = q.n("last").doubleValue();
            double span = Math.max(high - low, 1e-9);
            int n = Math.max(2, w / 4);
            double[] path = new double[n];
            // The points between open, high, low and last are invented here. They follow open→high
            // for the first 30% of the width, high→low up to 70%, then low→last, plus noise of up
            // to ±5% of the day's range from a Random seeded by the code's hashCode. So one
            // instrument gets the same line on every request, whereas a live chart server plots
            // the prices actually traded.
            Random rnd = new Random(q.s("code").hashCode());
            for (int i = 0; i < n; i++) {
                double f = (double) i / (n - 1);
                double base = f < 0.3 ? open + (high - open) * f / 0.3 : f < 0.7 ? high + (low - high) * (f - 0.3) / 0.4 : low + (last - low) * (f - 0.7) / 0.3;
                path[i] = i == 0 ? open : i == n - 1 ? last : Math.min(high, Math.max(low, base + (rnd.nextDouble() - 0.5) * span * 0.1));
            }
            g.setColor(q.n("chg").signum() >= 0 ? new Color(0, 140, 60) : new Color(200, 30, 30));
            g.setStroke(new BasicStroke(2f));
            for (int i = 1; i < n; i++) {
                g.drawLine((i - 1) * (w - 1) / (n - 1), y(path[i - 1], low, span, h), i * (w - 1) / (n - 1), y(path[i], low, span, h));
            }
            g.setColor(Color.DARK_GRAY);
            g.drawString(q.s("code") + " " + q.s("last") + " (" + q.s("chg") + ")", 4, 14);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static int clamp(int v) {
        return Math.max(16, Math.min(2000, v));
    }

    private static int y(double v, double low, double span, int h) {
        return (int) Math.round((h - 8) - (v - low) / span * (h - 24));
    }

    /** Ad-server page: HTML plus the cookie that StartupWebViewClient stores on the first run. */
    Reply adPage(Req r) {
        Reply reply = page(r);
        reply.headers.put("Set-Cookie", Tables.fill(t.p("ad.cookie"), context(r)));
        return reply;
    }

    /** Any *.aspx / *.htm page: pages.properties "<page>.title" and "<page>.body" in "page.html". */
    Reply page(Req r) {
        String key = r.file.replaceAll("\\.[a-z]+$", "");
        Map<String, String> c = context(r);
        c.put("page", key);
        String source = t.pages.get(key + ".rows");
        StringBuilder rows = new StringBuilder();
        if ("indices".equals(source)) {
            for (Row i : t.table("indices")) {
                if (i.s("market_id").equals("2")) {
                    Map<String, String> rc = new HashMap<>(i);
                    rc.put("chg", Tables.fmt(i.n("last").subtract(i.n("prev")), 2));
                    rows.append(Tables.fill(t.pages.get(key + ".row"), rc));
                }
            }
        } else if ("holdings".equals(source)) {
            List<Row> hs = replies.holdingsOf(r.get("pid"));
            BigDecimal total = BigDecimal.ZERO;
            for (Row h : hs) {
                total = total.add(h.n("value"));
            }
            for (Row h : hs) {
                Map<String, String> rc = new HashMap<>(h);
                rc.put("share", Tables.fmt(Tables.percent(h.n("value"), total), 1));
                rows.append(Tables.fill(t.pages.get(key + ".row"), rc));
            }
        }
        c.put("rows", rows.toString());
        String prefix = t.pages.containsKey(key + ".body") ? key : "default";
        c.put("title", Tables.fill(t.pages.get(prefix + ".title"), c));
        c.put("body", Tables.fill(t.pages.get(prefix + ".body"), c));
        return new Reply(200, "text/html; charset=utf-8", Tables.fill(t.pages.get("page.html"), c).getBytes(StandardCharsets.UTF_8));
    }

    /** Query values, the instrument named by symbol/stockid and the article named by artid. */
    private Map<String, String> context(Req r) {
        Map<String, String> c = new HashMap<>(r.q);
        String symbol = r.get("symbol").isEmpty() ? r.get("stockid") : r.get("symbol");
        Row q = symbol.isEmpty() ? null : replies.instrument(symbol);
        if (q != null) {
            c.putAll(q);
        }
        Row article = r.get("artid").isEmpty() ? null : t.find("articles", "id", r.get("artid"));
        if (article != null) {
            c.putAll(article);
        }
        return c;
    }
}
