package com.valletro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.crypto.blowfish.BlowfishCipher;
import com.util.codec.ByteUtils;
import com.valletro.android.model.StockQuote2;
import com.valletro.callback.PriceAdjuster;
import com.valletro.core.response.ResponseFactory;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.SwitchActivity;
import com.valletro.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: navigation through SwitchActivity, dialogs, number and
 * text formatting, chart-type tables, HTTP fetch and digests.
 *
 * Language indices follow {@link ThemeResourceIds#languageCodes}: 0 English, 1 simplified
 * Chinese, 2 traditional Chinese.
 */
public final class AppUtil {

	/**
	 * Server clock minus the local clock in milliseconds, set from getserverdatetime (code 59).
	 */
	public static long timeOffset = 0L;

	/**
	 * Applied separately to connecting and to each read, so a slow body can take longer than this
	 * in total.
	 */
	private static final int HTTP_TIMEOUT = 20000;

	/** HKEX spread table (part A): upper price of each band, tab, price step. */
	private static final String[] DEFAULT_SPREAD_TABLE = { "0.25\t0.001", "0.5\t0.005", "10\t0.01", "20\t0.02",
			"100\t0.05", "200\t0.1", "500\t0.2", "1000\t0.5", "2000\t1", "5000\t2", "9995\t5" };

	/** Amount units by language: thousand, million, billion in English; 10^4, 10^8 in Chinese. */
	private static final String[] EN_UNITS = { "K", "M", "B" };
	/**
	 * Order matters to formatAmount: index 0 is used from 10^4, index 1 from 10^8.
	 */
	private static final String[] SC_UNITS = { "\u4e07", "\u4ebf" };
	/**
	 * Same order as SC_UNITS: index 0 for 10^4, index 1 for 10^8.
	 */
	private static final String[] TC_UNITS = { "\u842c", "\u5104" };

	private AppUtil() {
	}

	// ------------------------------------------------------------------ navigation

	/**
	 * Opens a main menu entry through SwitchActivity: the bundle carries "main_menu" = menu
	 * (0 home, 1 quote, 2 top 20, 3 indices, 4 news, 5 trade, 100 quit, 101 login, 102 alert
	 * target). Menu 101 from the login screen itself opens nothing.
	 */
	public static void openMenu(Activity activity, int menu, boolean keepCurrent) {
		openMenu(activity, menu, keepCurrent, new Bundle());
	}

	public static void openMenu(Activity activity, int menu, boolean keepCurrent, Bundle bundle) {
		if (menu == 101 && ConstantsHolder.loginActivityClass.isInstance(activity)) {
			return;
		}
		// "main_menu" is written into the caller's bundle, so a bundle passed in comes back
		// changed.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("main_menu", menu);
		// The session guard goes straight to the login screen: through SwitchActivity it would meet
		// the first-run look screens again, which themselves need a session.
		openActivity(activity, menu == 101 ? ConstantsHolder.loginActivityClass : SwitchActivity.class, keepCurrent, bundle);
	}

	/**
	 * Goes home through SwitchActivity with a status dialog id (6 logout, 9 language change, 11
	 * duplicate login); the screen shows it once.
	 */
	public static void openDialogActivity(Activity activity, int dialogId) {
		Bundle bundle = new Bundle();
		bundle.putInt("dialog_id", dialogId);
		openMenu(activity, 0, false, bundle);
	}

	/**
	 * Logout with a server message: SwitchActivity opens the login screen showing it.
	 */
	public static void openMessageDialog(Activity activity, String message) {
		Bundle bundle = new Bundle();
		bundle.putInt("dialog_id", 6);
		bundle.putString("message", message);
		openMenu(activity, 0, false, bundle);
	}

	/**
	 * Starts a screen with its parameters under the extra "bundle". With keepCurrent false the
	 * calling screen closes and the new one is marked "from_main_menu", so its back button
	 * returns to the home menu (there is no caller left to go back to).
	 */
	public static void openActivity(Activity activity, Class target, boolean keepCurrent, Bundle bundle) {
		activity.startActivity(createIntent(activity, target, keepCurrent, bundle));
		// Only keepCurrent false ends the caller; the new screen is started first either way.
		if (!keepCurrent) {
			activity.finish();
		}
	}

	public static void openActivity(Activity activity, Class target, boolean keepCurrent) {
		openActivity(activity, target, keepCurrent, null);
	}

	/**
	 * Opens a screen that answers the caller with a result (the disclaimer after login).
	 */
	public static void openActivity(Activity activity, Class target) {
		// keepCurrent true, so the new screen gets no "from_main_menu" mark.
		openActivityForResult(activity, target, true, null, 0);
	}

	/**
	 * Starts a screen for a result; the caller stays to receive it.
	 */
	public static void openActivityForResult(Activity activity, Class target, boolean keepCurrent, Bundle bundle,
			int requestCode) {
		// Here keepCurrent only adds the "from_main_menu" mark; the caller is never finished, so
		// it is still there to take the result.
		activity.startActivityForResult(createIntent(activity, target, keepCurrent, bundle), requestCode);
	}

	private static Intent createIntent(Activity activity, Class target, boolean keepCurrent, Bundle bundle) {
		Intent intent = new Intent(activity, target);
		if (!keepCurrent) {
			// A bundle is made only when the mark needs one; with keepCurrent true and no bundle
			// the intent carries no "bundle" extra at all.
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putBoolean("from_main_menu", true);
		}
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		return intent;
	}

	/**
	 * Tells the home-screen widget the latest code looked at; an empty code only redraws it.
	 */
	public static void broadcastLatestCode(Context context, String code) {
		Intent intent = new Intent("com.valletro.getn.action.PASS_LATEST_CODE");
		// the widget provider is a manifest receiver: only a broadcast naming the package reaches it
		intent.setPackage(context.getPackageName());
		intent.putExtra("symbol", code);
		context.sendBroadcast(intent);
	}

	// ------------------------------------------------------------------ look and language

	/**
	 * Applies a language index to the context's resources; -1 applies the saved language setting.
	 */
	public static void setLanguage(Context context, int language) {
		// Taken before the line below replaces the index: only a negative index reloads, while an
		// index above 2 loads the saved language without a reload.
		boolean reload = language < 0;
		if (language < 0 || language > 2) {
			language = AppPreferences.loadAppSettings(context).getLanguage();
		}
		Locale locale = (language == 1) ? Locale.SIMPLIFIED_CHINESE
				: (language == 2) ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH;
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		// -1 from a screen (the login screen after the disclaimer is agreed) applies the saved
		// language and reloads the app at the home menu.
		if (reload && context instanceof Activity) {
			// keepCurrent true keeps the calling screen under the reloaded home menu.
			openMenu((Activity) context, 0, true);
		}
	}

	/**
	 * Paints the window background of the theme (0 light, 1 dark); -1 (not chosen yet) leaves it.
	 */
	public static void applyTheme(Activity activity, int theme) {
		// Also rejects indices past the colour table, not only the unset -1.
		if (theme < 0 || theme >= ThemeResourceIds.themeBackgroundColors.length) {
			return;
		}
		activity.getWindow().setBackgroundDrawableResource(ThemeResourceIds.themeBackgroundColors[theme]);
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static int dpToPx(Context context, int dp) {
		// +0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px rather than
		// 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * Whether text drawn in the view's font is wider than maxWidth pixels.
	 */
	public static boolean isTextWider(TextView view, String text, int maxWidth) {
		// Null text counts as fitting.
		return text != null && view.getPaint().measureText(text) > maxWidth;
	}

	// ------------------------------------------------------------------ page keys

	/**
	 * Page-view hook of the screens; page tracking is not wired, so it records nothing.
	 */
	public static String trackPageView() {
		return "";
	}

	/**
	 * Prefix of a screen's page key (BaseActivity.setCurrentTitle), e.g. "/android/en/portrait/":
	 * platform, language code, then orientation and device class when asked for.
	 */
	public static String buildOrientationKey(Application app, int language, boolean withOrientation,
			boolean withDeviceClass, boolean withPlatform) {
		Configuration config = app.getResources().getConfiguration();
		StringBuilder key = new StringBuilder("/");
		if (withPlatform) {
			key.append("android/");
		}
		// The index reads languageCodes directly, so one outside that array throws.
		key.append(ThemeResourceIds.languageCodes[language]).append('/');
		if (withOrientation) {
			key.append(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape/" : "portrait/");
		}
		if (withDeviceClass) {
			int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			// LARGE and XLARGE count as tablet; SMALL, NORMAL and undefined count as phone.
			key.append(size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet/" : "phone/");
		}
		return key.toString();
	}

	// ------------------------------------------------------------------ dialogs

	/**
	 * A message with one button.
	 */
	public static AlertDialog buildDialog(Context context, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positiveText, positiveListener)
				.create();
	}

	/**
	 * A message with a confirm button and a plain dismissing button.
	 */
	public static AlertDialog buildDialog(Context context, String message, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText) {
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, null).create();
	}

	/**
	 * Title, message, icon (0 for none) and two buttons.
	 */
	public static AlertDialog buildDialog(Context context, String title, String message, int iconId,
			String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(iconId)
				.setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener)
				.create();
	}

	/**
	 * Title, message and one button.
	 */
	public static AlertDialog buildAlertDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, listener).create();
	}

	public static AlertDialog buildAlertDialog(Context context, String title, String message, String buttonText) {
		return buildAlertDialog(context, title, message, buttonText, null);
	}

	// ------------------------------------------------------------------ numbers

	/**
	 * Formats a numeric text with a DecimalFormat pattern ("0.000" prices, "00000" codes); text
	 * that is not a number is returned as it is.
	 */
	public static String formatDecimal(String value, String pattern) {
		try {
			// A null value also ends in the catch and comes back as null. Example: "1.5" with
			// "0.000" gives "1.500".
			return new DecimalFormat(pattern).format(Double.parseDouble(value.trim()));
		} catch (Exception e) {
			return value;
		}
	}

	public static String formatDecimal(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}

	/**
	 * A value with the given decimal places, -1 for the places its size calls for
	 * ({@link #decimalPlacesFor}); no grouping.
	 */
	public static String formatDecimal(double value, int decimals) {
		return formatDecimal(value, 0, decimals);
	}

	/**
	 * As {@link #formatDecimal(double, int)}, with thousands separators when grouping is 1.
	 */
	public static String formatDecimal(double value, int grouping, int decimals) {
		if (decimals < 0) {
			// Worked from the float value: 9.5 gives 3 places, 10 gives 2.
			decimals = decimalPlacesFor((float) value);
		}
		// Only grouping 1 adds separators; any other value gives none. Symbols follow the device
		// locale, so 12345.678 with grouping 1 and 2 places is "12,345.68" under an English
		// locale.
		StringBuilder pattern = new StringBuilder(grouping == 1 ? "#,##0" : "0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		return new DecimalFormat(pattern.toString()).format(value);
	}

	/**
	 * A price with grouping and the decimal places its size calls for.
	 */
	public static String formatDecimal(double value) {
		return formatDecimal(value, 1, -1);
	}

	/**
	 * A change with its sign: "+0.350", "-1.20".
	 */
	public static String formatSigned(float value, int decimals) {
		// Zero and negative values get no "+"; the minus sign comes from DecimalFormat.
		return (value > 0 ? "+" : "") + formatDecimal(value, decimals);
	}

	/**
	 * Decimal places shown for a price: three below 10, two from 10 on.
	 */
	public static int decimalPlacesFor(float value) {
		// NaN fails the test and gets 2 places.
		return Math.abs(value) < 10F ? 3 : 2;
	}

	/**
	 * A price text from the feed (VCM/CAS reference prices and limits, IEP) with three decimals.
	 */
	public static String formatPrice(Object price) {
		// Null and blank are checked here because String.valueOf(null) would format as the text
		// "null".
		if (price == null || String.valueOf(price).trim().equals("")) {
			return "";
		}
		return formatDecimal(String.valueOf(price), "0.000");
	}

	/**
	 * A volume or amount in the units of the screen's language (IEV, imbalance, A-share volume,
	 * turnover and market value); text that is not a number is returned as it is.
	 */
	public static String formatVolume(Object value, Context context) {
		double amount;
		try {
			// String.valueOf turns null into "null", which fails to parse; the catch then returns
			// "".
			amount = Double.parseDouble(String.valueOf(value).trim());
		} catch (Exception e) {
			return value == null ? "" : String.valueOf(value);
		}
		// Uses the saved language setting, not the locale currently applied to the resources.
		return formatAmount(AppPreferences.loadAppSettings(context).getLanguage(), amount, "0.00", context);
	}

	/**
	 * A large amount scaled to the units of a language (K/M/B in English, 10^4/10^8 in Chinese)
	 * and formatted with the pattern.
	 */
	public static String formatAmount(int language, double value, String pattern, Context context) {
		DecimalFormat format = new DecimalFormat(pattern);
		double abs = Math.abs(value);
		// Any language other than 1 or 2 falls through to the English units.
		if (language == 1 || language == 2) {
			String[] units = (language == 1) ? SC_UNITS : TC_UNITS;
			if (abs >= 1e8) {
				return format.format(value / 1e8) + units[1];
			}
			if (abs >= 1e4) {
				return format.format(value / 1e4) + units[0];
			}
			return format.format(value);
		}
		// Example: 1234567 with "0.00" gives "1.23M"; 999.5 is below 1e3 and gives "999.50" with
		// no unit.
		if (abs >= 1e9) {
			return format.format(value / 1e9) + EN_UNITS[2];
		}
		if (abs >= 1e6) {
			return format.format(value / 1e6) + EN_UNITS[1];
		}
		if (abs >= 1e3) {
			return format.format(value / 1e3) + EN_UNITS[0];
		}
		return format.format(value);
	}

	/**
	 * Parses a number; NaN when the text is missing or not a number.
	 */
	public static Float parseFloatSafe(Object value) {
		try {
			// Never returns null; failures come back as a boxed NaN, so callers test with isNaN.
			return Float.valueOf(Float.parseFloat(String.valueOf(value).trim()));
		} catch (Exception e) {
			return Float.valueOf(Float.NaN);
		}
	}

	/**
	 * Parses a number; 0 when the text is missing or not a number.
	 */
	public static float toFloat(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0F;
		}
	}

	/**
	 * Parses a number that may carry thousands separators and a K/M/B suffix ("1,234", "12.5M");
	 * 0 when it is missing or not a number.
	 */
	public static float parseAbbreviatedNumber(String value) {
		try {
			// Separators go before the suffix is read. Empty text throws at charAt(-1) and yields
			// 0. Example: "1,234.5k" gives 1234500.
			String text = value.trim().replace(",", "");
			float scale = 1F;
			char last = Character.toUpperCase(text.charAt(text.length() - 1));
			if (last == 'K') {
				scale = 1e3F;
			} else if (last == 'M') {
				scale = 1e6F;
			} else if (last == 'B') {
				scale = 1e9F;
			}
			// Only a recognised suffix is cut off; any other trailing letter goes on to
			// parseFloat.
			if (scale != 1F) {
				text = text.substring(0, text.length() - 1);
			}
			return Float.parseFloat(text) * scale;
		} catch (Exception e) {
			return 0F;
		}
	}

	// ------------------------------------------------------------------ comparisons (flashes)

	public static boolean equalsString(Object a, Object b) {
		return (a == null) ? b == null : a.equals(b);
	}

	/**
	 * Sign of a - b for two numeric texts; 0 when either is not a number.
	 */
	public static int compareFloatStrings(Object a, Object b) {
		try {
			return Float.compare(Float.parseFloat(String.valueOf(a).trim()), Float.parseFloat(String.valueOf(b).trim()));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Sign of the new value minus the one the view still shows; 0 when either is not a number.
	 */
	public static int compareViewValue(TextView view, Object newValue) {
		// New value first, so a positive result means the value rose. The view text must be plain
		// numeric; grouped text such as "1,234" fails to parse and gives 0.
		return compareFloatStrings(newValue, view.getText().toString());
	}

	/**
	 * The latest update time of the quotes in a list; empty for an empty list. The list parsers
	 * (layouts 2, 3, 5, 10 and the index map) keep each record's update time in the stock name slot.
	 */
	public static String maxValue(List quotes) {
		// Times are compared as strings, so they order correctly only in one fixed-width format.
		// Null times are skipped, and any non-empty time beats the starting "".
		String max = "";
		for (int i = 0; i < quotes.size(); i++) {
			String time = ((StockQuote2) quotes.get(i)).getStockName();
			if (time != null && time.compareTo(max) > 0) {
				max = time;
			}
		}
		return max;
	}

	// ------------------------------------------------------------------ chart tables

	/**
	 * Row of a main chart type code (ThemeResourceIds.chartPeriodIndices) in the main chart tables.
	 */
	public static int indexOfFirstTable(int type) {
		return indexOf(ThemeResourceIds.chartPeriodIndices, type);
	}

	/**
	 * Row of a sub chart type code (ThemeResourceIds.sequentialIndices) in the sub chart tables.
	 */
	public static int indexOfSecondTable(int type) {
		return indexOf(ThemeResourceIds.sequentialIndices, type);
	}

	/**
	 * Position of a period code in ThemeResourceIds.periodMinuteCodes: the period type (group 0)
	 * or the entry within that type (group 1).
	 */
	public static int findGroupIndex(int period, int group) {
		for (int i = 0; i < ThemeResourceIds.periodMinuteCodes.length; i++) {
			for (int j = 0; j < ThemeResourceIds.periodMinuteCodes[i].length; j++) {
				if (ThemeResourceIds.periodMinuteCodes[i][j] == period) {
					// The first match wins. An unknown period gives 0, the same as the first type
					// or entry.
					return group == 0 ? i : j;
				}
			}
		}
		return 0;
	}

	private static int indexOf(int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code) {
				return i;
			}
		}
		// Not found gives 0, the first row, never -1.
		return 0;
	}

	// ------------------------------------------------------------------ text and dates

	public static CharSequence unescapeHtml(String text) {
		return text == null ? "" : Html.fromHtml(text);
	}

	public static String urlEncode(String text, String encoding) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, encoding);
	}

	/**
	 * A percent-encoded UTF-8 text made plain.
	 */
	public static String decodeUtf8(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, "UTF-8");
	}

	/**
	 * A "yyyy-MM-dd" date (time of day ignored) in Hong Kong time; null if it does not parse.
	 */
	public static Calendar parseDate(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// "Etc/GMT-8" is UTC+8; the sign of Etc zone names is inverted. parse reads only the
		// leading date, so trailing time text is ignored. Parsing is lenient, so out-of-range days
		// roll into the next month instead of failing.
		format.setTimeZone(TimeZone.getTimeZone("Etc/GMT-8"));
		try {
			Calendar date = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT-8"));
			date.setTime(format.parse(text.trim()));
			return date;
		} catch (ParseException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Whole calendar days from the second date to the first (negative once it has passed).
	 */
	public static long daysBetween(Calendar date, Calendar from) {
		// Integer division truncates toward zero. Example: 23:00 on one day and 01:00 on the next
		// give 1, because both ends are first moved to midnight.
		return (startOfDay(date) - startOfDay(from)) / (24L * 60 * 60 * 1000);
	}

	private static long startOfDay(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Adding the zone and DST offsets counts local wall-clock midnights, so calendars in
		// different zones compare by their local dates.
		return day.getTimeInMillis() + day.get(Calendar.ZONE_OFFSET) + day.get(Calendar.DST_OFFSET);
	}

	/**
	 * The local clock corrected to server time (see {@link #timeOffset}).
	 */
	public static long currentTimeWithOffset() {
		return System.currentTimeMillis() + timeOffset;
	}

	// ------------------------------------------------------------------ digests and local crypto

	public static String md5Hex(String text) {
		return digestHex("MD5", text);
	}

	public static String sha1Hex(String text) {
		return digestHex("SHA-1", text);
	}

	private static String digestHex(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			return ByteUtils.toHex(digest, digest.length);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Blowfish (ECB, zero padded) under the key, as lowercase hex: how the saved login id is kept.
	 */
	public static String encryptWithPassword(String text, String key) {
		try {
			byte[] plain = text.getBytes("UTF-8");
			// Rounded up to the 8-byte Blowfish block, e.g. 13 bytes becomes 16 and 16 stays 16;
			// empty text gives an empty result.
			byte[] padded = new byte[(plain.length + 7) / 8 * 8];
			System.arraycopy(plain, 0, padded, 0, plain.length);
			byte[] cipher = new byte[padded.length];
			new BlowfishCipher(key.getBytes("UTF-8")).encrypt(padded, cipher);
			return ByteUtils.toHex(cipher, cipher.length);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverses {@link #encryptWithPassword}.
	 */
	public static String decryptHex(String hex, String key) {
		try {
			byte[] cipher = ByteCodec.encodeString(hex);
			byte[] plain = new byte[cipher.length];
			new BlowfishCipher(key.getBytes("UTF-8")).decrypt(cipher, plain);
			int length = plain.length;
			// Strips the zero padding. Text that itself ended in zero bytes loses them too.
			while (length > 0 && plain[length - 1] == 0) {
				length--;
			}
			return new String(plain, 0, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Query suffix that identifies the member to the quote servers.
	 */
	public static String buildSignedQuery(String memberId) {
		try {
			// URLEncoder turns spaces into '+'.
			return "&u=" + URLEncoder.encode(memberId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The spread table used when the trade server does not send one: HKEX part A.
	 */
	public static PriceAdjuster fetchRecords(MWinner app) {
		// The handler the factory makes for code 506 has to be a PriceAdjuster or this cast
		// throws. The whole table goes in as a single row set.
		PriceAdjuster table = (PriceAdjuster) ResponseFactory.getInstance().createHandler((short) 506);
		table.onRows(new Object[][] { DEFAULT_SPREAD_TABLE });
		return table;
	}

	// ------------------------------------------------------------------ network

	/**
	 * GETs a page and returns its body as UTF-8 text, exactly as sent. Goes through the app's
	 * proxy when one is set (mobile networks); cookies are kept between calls. A non-200 status
	 * throws, as do timeouts and unknown hosts.
	 */
	public static String fetchPageWithCookies(MWinner app, String url) throws IOException {
		// The default is process-wide: every later HttpURLConnection in the app, not only these
		// fetches, stores and sends cookies through this manager.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
		URL target = new URL(url);
		String proxyHost = app.getProxyHost();
		HttpURLConnection connection;
		// A null or empty host means a direct connection; the proxy port is read only when a host
		// is set.
		if (proxyHost != null && !proxyHost.equals("")) {
			connection = (HttpURLConnection) target.openConnection(
					new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, app.getProxyPort())));
		} else {
			connection = (HttpURLConnection) target.openConnection();
		}
		connection.setConnectTimeout(HTTP_TIMEOUT);
		connection.setReadTimeout(HTTP_TIMEOUT);
		try {
			// This call opens the connection, so connect timeouts and unknown hosts surface here.
			// Redirects the connection follows on its own never reach this check.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server declares.
			return new String(body.toByteArray(), "UTF-8");
		} finally {
			// Runs on every path, including the non-200 throw.
			connection.disconnect();
		}
	}

	/**
	 * "wifi" on Wi-Fi, else the mobile network's APN or type name; "" with no network.
	 */
	public static String getNetworkName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		// Every other connection type falls through to the APN or type name.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String name = info.getExtraInfo();
		if (name == null || name.equals("")) {
			name = info.getTypeName();
		}
		return name == null ? "" : name.toLowerCase();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a connected network counts, not one that is still connecting.
		return info != null && info.isConnected();
	}

	/**
	 * The device's first non-loopback IPv4 address, sent with trade requests; "" if none.
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration addresses = ((NetworkInterface) interfaces.nextElement()).getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = (InetAddress) addresses.nextElement();
					// Four address bytes means IPv4, so IPv6 addresses are passed over. The first
					// match in the system's interface order wins, and any exception gives "".
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}
}
