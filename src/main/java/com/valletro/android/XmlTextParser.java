package com.valletro.android;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the flat key/value XML replies (GetAppSetting, logon, stock search) into a table of
 * element name to text. A name that repeats gets its occurrence index appended from the second
 * one on: Symbol, Symbol1, Symbol2, ...
 */
public final class XmlTextParser {

	/**
	 * Matches only elements whose text holds no '<', and the backreference requires a closing tag
	 * of the same name. An element holding other elements is skipped, but its inner elements are
	 * matched.
	 */
	private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z_][A-Za-z0-9_.-]*)[^<>]*?>([^<]*)</\\1\\s*>");

	public static Hashtable parse(String xml) {
		Hashtable table = new Hashtable();
		Hashtable counts = new Hashtable();
		Matcher m = ELEMENT.matcher(xml);
		while (m.find()) {
			String name = m.group(1);
			Integer seen = (Integer) counts.get(name);
			int n = (seen == null) ? 0 : seen.intValue();
			counts.put(name, Integer.valueOf(n + 1));
			table.put(n == 0 ? name : name + n, unescape(m.group(2).trim()));
		}
		return table;
	}

	private static String unescape(String text) {
		// &amp; is replaced last so that "&amp;lt;" becomes "&lt;" and not "<".
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
