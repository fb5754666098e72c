package com.valletro.android;

import java.util.Locale;

/**
 * Device facts read when the settings are loaded. Language indices follow
 * {@link ThemeResourceIds#languageCodes}: 0 English, 1 simplified Chinese, 2 traditional Chinese.
 */
public final class DeviceUtil {

	/**
	 * The language index of the device locale, the default for the "language" setting.
	 */
	public static int getDefaultLanguage() {
		Locale locale = Locale.getDefault();
		// Any device language other than "zh" maps to English; only Chinese locales choose between
		// simplified and traditional.
		if (!"zh".equals(locale.getLanguage())) {
			return 0;
		}
		String country = locale.getCountry();
		// Hong Kong, Macau and Taiwan use traditional characters.
		if ("HK".equals(country) || "MO".equals(country) || "TW".equals(country) || locale.toString().contains("Hant")) {
			return 2;
		}
		return 1;
	}
}
