/*
 * Holds one response: a table of rows (records, each an array of cells indexed by column), a
 * cursor over those rows, and error and message fields filled by the onRows, onError, onMessage
 * and onData callbacks. Subclasses read typed cells through getInt, getLong, getFloat, getObject
 * and getConverted, usually passing getCurrentIndex as the row, which reportCode moves. Missing
 * cells are reported with sentinels rather than exceptions: null for objects and Integer.MIN_VALUE
 * for numbers. A present but malformed numeric cell throws NumberFormatException.
 */
package com.valletro.core.response;

import com.valletro.callback.ResponseHandler;
import com.valletro.util.NumberParser;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class RecordBase implements ResponseHandler {

	/**
	 * Set only by onError; isComplete returns it.
	 */
	private boolean isError = false;

	private String errMsg = "";

	private String freeText = "";

	private String lMsg = "";

	private String errCode = "";

	private String remark = "";

	private Exception exception = null;

	private int recordCount = 0;

	/**
	 * Row index used by the subclass getters; starts at 0 and changes only through reportCode.
	 */
	private int currentIndex = 0;

	private Object tag = null;

	/**
	 * Rows as passed to onRows, held by reference; the numeric getters expect String cells.
	 */
	private Object[][] records = null;

	private Object[][] extraRecords = null;

	private final int layoutId;

	public RecordBase() {
		this(0);
	}

	public RecordBase(int type) {
		this.layoutId = type;
	}

	/**
	 * Parses in the formatter's default zone, then copies that instant into a GMT+08:00 calendar,
	 * so field values reflect that offset. A parse error prints its trace and returns null.
	 */
	private static Calendar parseCalendar(String source, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		Calendar cal = null;

		try {
			Date date = sdf.parse(source);
			cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			cal.setTimeInMillis(date.getTime());
		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		return cal;
	}

	/**
	 * Returns 1 when the cell exists and is non-null, otherwise Integer.MIN_VALUE. Only upper
	 * bounds are checked, so a negative index throws ArrayIndexOutOfBoundsException.
	 */
	private int hasValue(int aidx, int eidx) {
		return (this.records == null || aidx >= this.records.length || eidx >= this.records[aidx].length || this.records[aidx][eidx] == null)
				? Integer.MIN_VALUE : 1;
	}

	public final double computeRatio(int aidx, int eidx) {
		if (hasValue(aidx, eidx) != 1) {
			return Integer.MIN_VALUE;
		}

		return Double.parseDouble((String) this.records[aidx][eidx]);
	}

	/**
	 * For Calendar, param must be non-null because its toString is the date pattern. For
	 * Character, a Number param picks the character index (default 0), and an index past the
	 * string end gives null. Any other type returns the raw cell unconverted, cast without a
	 * check.
	 */
	public final <T> T getConverted(int aidx, int eidx, Class<T> returnType, Object param) {
		if (hasValue(aidx, eidx) != 1) {
			return null;
		}

		Object value = this.records[aidx][eidx];

		if (value == null) {
			return null;
		} else if (returnType != null) {
			String source = value.toString();

			if (returnType == Calendar.class) {
				return (T) parseCalendar(source, param.toString());
			} else if (returnType == Character.class) {
				int index = 0;
				if (param instanceof Number) {
					index = ((Number) param).intValue();
				}
				return (T) ((index < source.length()) ? Character.valueOf(source.charAt(index)) : null);
			}
		}

		return (T) this.records[aidx][eidx];
	}

	/**
	 * Selects the current record if <code>index</code> is within the record count.
	 */
	public final void reportCode(int index) {
		// Only the upper bound is checked: an index at or beyond the row count is ignored and the
		// cursor keeps its old row.
		if (index < this.recordCount) {
			this.currentIndex = index;
		}
	}

	/**
	 * This implementation invokes <code>toString</code> upon the print stream.
	 * Subclass should provide a readable form the internal data.
	 */
	public void printTo(PrintStream pstream) {
		if (pstream != null) {
			pstream.print(this.toString());
		}
	}

	/**
	 * 
	 * @param tag
	 *            the tag object.
	 */
	public final void onData(Object tag) {
		this.tag = tag;
	}

	/**
	 * 
	 * @param msg
	 *            the message.
	 */
	public final void onMessage(String msg) {
		this.freeText = msg;
	}

	/**
	 * 
	 * @param code
	 *            the message code.
	 * @param text
	 *            the detail message.
	 * @param err
	 *            the exception, if any, or <code>null</code>.
	 */
	public final void onError(String code, String text, Exception err) {
		this.errCode = code;
		this.errMsg = text;
		this.exception = err;
		this.isError = true;
	}

	/**
	 * 
	 * @param params
	 *            the parameters to populate.
	 */
	public void onRows(Object[][] params) {
		// Replaces the rows wholesale; null clears them and sets the count to 0. The cursor is not
		// reset, so it may point past the new rows until reportCode is called, and getters then
		// see missing cells.
		this.records = params;
		this.recordCount = (params == null) ? 0 : params.length;
	}

	public final float getFloat(int aidx, int eidx) {
		// This and the next two getters widen Integer.MIN_VALUE as the missing-cell sentinel; the
		// cell must be a String or the cast fails.
		return (hasValue(aidx, eidx) != 1) ? Integer.MIN_VALUE : Float.parseFloat(((String) this.records[aidx][eidx]));
	}

	public final long getLong(int aidx, int eidx) {
		return (hasValue(aidx, eidx) != 1) ? Integer.MIN_VALUE : Long.parseLong(((String) this.records[aidx][eidx]));
	}

	public final int getInt(int aidx, int eidx) {
		return (hasValue(aidx, eidx) != 1) ? Integer.MIN_VALUE : Integer.parseInt(((String) this.records[aidx][eidx]));
	}

	public final Object getObject(int aidx, int eidx) {
		return (hasValue(aidx, eidx) != 1) ? null : this.records[aidx][eidx];
	}

	public final boolean isComplete() {
		// Reports whether onError has been called, not whether data has arrived.
		return this.isError;
	}

	public final String getMessage() {
		return this.errCode;
	}

	public final String getDetail() {
		return this.errMsg;
	}

	public final String getTitle() {
		// lMsg is used when non-empty; otherwise the error text from onError.
		return (!NumberParser.isEmpty(this.lMsg)) ? this.lMsg : this.errMsg;
	}

	public final int getStatusCode() {
		// Row count from the last onRows call; subclasses use it as the printTo loop bound.
		return this.recordCount;
	}

	public final String getRawResponse() {
		return freeText;
	}

	public final int getCurrentIndex() {
		return this.currentIndex;
	}

	public String toString() {

		final StringBuilder builder = new StringBuilder();

		builder.append(getClass().getSimpleName()).append(' ');

		builder.append('[');

		builder.append("Error: ").append(this.isError).append(' ');

		builder.append("ErrCode: ").append(this.errCode).append(' ');

		builder.append("ErrMsg:  ").append(this.errMsg).append(' ');

		builder.append("LMsg: ").append(this.lMsg).append(' ');

		// This label prints remark; the onMessage text is available through getRawResponse.
		builder.append("FreeText: ").append(this.remark).append(' ');

		builder.append("RecordSize: ").append(this.recordCount);

		// Loops over recordCount, which onRows sets from the same array, so every index read here
		// exists.
		for (int i = 0, size = this.recordCount; i < size; i++) {
			builder.append(" Record ").append(i).append(' ');
			builder.append('{');
			builder.append(Arrays.toString(this.records[i]));
			builder.append('}');
		}

		builder.append(']');

		return builder.toString();
	}
}
