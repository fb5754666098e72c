/*
 * Stand-in for the content of the app's market-data servers (*.marketdata.example,
 * *.stockapp.example, www.quotes.example): reads the stand-in's data files in stubs/data
 * (CSV tables and properties) and holds the small helpers the reply formats share.
 */
package stubs.marketdata;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Tables {

    /** One row of a CSV table: column name to cell, "" for a missing column. */
    static final class Row extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;
        Row() {}
        Row(Map<String, String> other) { super(other); }
        String s(String key) { String v = get(key); return v == null ? "" : v; }
        BigDecimal n(String key) { return num(s(key)); }
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("^today([+-]\\d+)?( .*)?$");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

    final Path dir;
    final ZoneId zone;
    final Map<String, String> settings;
    final Map<String, String> pages;
    private final Map<String, List<Row>> tables = new HashMap<>();
    /** The day that "today" in the data stands for; fixed when the tables are read. */
    final LocalDate today;

    Tables(Path dir) throws IOException {
        this.dir = dir;
        this.settings = properties("settings.properties");
        this.pages = properties("pages.properties");
        this.zone = ZoneId.of(settings.getOrDefault("timezone", ZoneId.systemDefault().getId()));
        this.today = LocalDate.now(zone);
    }

    String p(String key) {
        String v = settings.get(key);
        if (v == null) {
            throw new IllegalStateException("settings.properties lacks " + key);
        }
        return v;
    }

    /** Settings whose key starts with prefix, prefix removed, in file order. */
    Map<String, String> withPrefix(String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                out.put(e.getKey().substring(prefix.length()), e.getValue());
            }
        }
        return out;
    }

    /** Rows of name.csv (read once); callers that change rows copy them first. */
    synchronized List<Row> table(String name) {
        List<Row> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            String[] header = null;
            try {
                for (String line : Files.readAllLines(dir.resolve(name + ".csv"), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] cells = line.split(",", -1);
                    if (header == null) {
                        header = cells;
                        continue;
                    }
                    Row row = new Row();
                    for (int i = 0; i < header.length; i++) {
                        row.put(header[i].trim(), i < cells.length ? resolveDate(cells[i].trim()) : "");
                    }
                    rows.add(row);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + name + ".csv in " + dir, e);
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** First row of a table whose column equals value, or null. */
    Row find(String name, String column, String value) {
        for (Row r : table(name)) {
            if (r.s(column).equalsIgnoreCase(value)) {
                return r;
            }
        }
        return null;
    }

    private Map<String, String> properties(String file) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) {
                continue;
            }
            out.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return out;
    }

    /** Resolves "today[+-N][ rest]" in a cell or in each ';'-separated part of it. */
    private String resolveDate(String cell) {
        String[] parts = cell.split(";", -1);
        for (int i = 0; i < parts.length; i++) {
            Matcher m = RELATIVE_DATE.matcher(parts[i]);
            if (m.matches()) {
                long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
                parts[i] = today.plusDays(days).toString() + (m.group(2) == null ? "" : m.group(2));
            }
        }
        return String.join(";", parts);
    }

    // ---- shared formatting helpers ----

    ZonedDateTime now() {
        return ZonedDateTime.now(zone);
    }

    String now(String pattern) {
        return now().format(DateTimeFormatter.ofPattern(pattern));
    }

    static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim().replace(",", ""));
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String fmt(BigDecimal v, int scale) {
        return v.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** a / b * 100, or 0 when b is 0. */
    static BigDecimal percent(BigDecimal a, BigDecimal b) {
        return b.signum() == 0 ? BigDecimal.ZERO : a.multiply(BigDecimal.valueOf(100)).divide(b, 6, RoundingMode.HALF_UP);
    }

    /**
     * Joins fields with a one-character delimiter. The app's tokenizer drops one trailing empty
     * field, so a record whose last field is empty gets one more delimiter to keep its count.
     */
    static String join(String sep, List<String> fields) {
        String s = String.join(sep, fields);
        return !fields.isEmpty() && fields.get(fields.size() - 1).isEmpty() ? s + sep : s;
    }

    static String join(String sep, String... fields) {
        return join(sep, java.util.Arrays.asList(fields));
    }

    static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Replaces ${key} with values from the context ("" for unknown keys). */
    static String fill(String template, Map<String, String> context) {
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = context.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : v));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
