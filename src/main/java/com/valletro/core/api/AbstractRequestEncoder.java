/*
 * Turns a TradeRequest into an HTTP call and turns a server reply into rows for a ResponseHandler.
 * decodeMessage builds the URL from the connection and path; for GET it appends the query from
 * buildQuery, and for POST it writes the query, Blowfish-encrypted when enabled, into a body
 * buffer. getFieldCount sizes that buffer by running the same steps. encodeMessage decrypts the
 * reply, checks its R header and parses the body according to parseMode, then applies column
 * mapping, date reformatting and decimal truncation. setCipherMode and putParam("encryptionKey")
 * must be called before encryption is used.
 */
package com.valletro.core.api;

import com.valletro.callback.ResponseHandler;
import com.valletro.callback.TradeRequest;
import com.valletro.util.ByteCodec;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.NumberParser;
import com.valletro.util.TokenizerFactory;
import com.crypto.blowfish.BlowfishCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractRequestEncoder implements MessageCodec {
	/**
	 * Selects the body parser in encodeMessage. 0 is one '|' row, 1 is counted multi-row, 2 is one
	 * row with nested '!' tables and 3 passes null rows. Any other value parses nothing.
	 */
	private final int parseMode;
	/**
	 * For each output column, the source column index, or -1 for an empty cell. Null leaves rows
	 * as parsed.
	 */
	private int[] columnIndexes = null;
	private final int requestId = -1;
	/**
	 * Null, or a pair: the date column index as a string, then the SimpleDateFormat pattern of
	 * that column.
	 */
	private String[] dateSpec = null;
	private int[] truncateColumns = null;
	private boolean mapStatus = false;
	/**
	 * Only "BlowFishECB" turns encryption on. Any other value, including null, sends and reads
	 * text as is.
	 */
	private String cipherMode = null;
	/**
	 * Free-form settings; encryptRequest and decryptResponse read the "encryptionKey" entry as a
	 * String.
	 */
	private Map params = new HashMap();

	private final String path;

	private final String httpMethod;

	protected AbstractRequestEncoder(String path, String httpMethod, int responseMode, int[] columnIndexes,
			String[] dateSpec, int[] truncateColumns) {
		this.path = path;
		this.httpMethod = httpMethod;
		this.parseMode = responseMode;
		this.columnIndexes = columnIndexes;
		this.dateSpec = dateSpec;
		this.truncateColumns = truncateColumns;
		this.mapStatus = false;
	}

	/**
	 * Turns a property value into its query text, with null becoming an empty string. Subclasses
	 * may override it per attribute key.
	 */
	public String formatValue(int attribute, Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Joins the properties into name=value pairs separated by '&', in getPropertyKeys order. Only
	 * values are URL-encoded as UTF-8; names go out unchanged. A null request or a null key
	 * iterator gives an empty string. Example: key 3 with field name sym and value "A B", then key
	 * 9 with no field name and value 5, gives sym=A+B&9=5.
	 */
	private String buildQuery(short requestCode, TradeRequest request) throws UnsupportedEncodingException {

		String result;
		if (request == null) {
			result = "";
		} else {
			Iterator it = request.getPropertyKeys();

			if (it != null) {
				StringBuilder query = new StringBuilder();
				while (it.hasNext()) {
					// Keys must be Integers; any other key type throws ClassCastException here.
					int pk = ((Integer) it.next()).intValue();
					String paramName = getFieldName(requestCode, pk);
					// keys without a field name go out under their number
					if (paramName == null) paramName = String.valueOf(pk);
					if (!NumberParser.isEmpty(paramName)) {
						String paramValue = formatValue(pk, request.getProperty(pk));
						query.append(paramName).append('=').append(URLEncoder.encode(paramValue, "UTF-8"));
						if (it.hasNext()) {
							query.append('&');
						}
					}
				}
				result = query.toString();
			} else {
				result = "";
			}
		}
		return result;
	}

	private Object[][] formatDates(Object[][] rows) {
		if (this.dateSpec != null) {
			// The pattern in dateSpec[1] must match the column. A cell that fails to parse keeps
			// its text with a stack trace printed. A null cell or a short row throws, and that
			// reaches the catch in encodeMessage.
			int dateColumn = Integer.parseInt(this.dateSpec[0]);
			// Output format, year first. With pattern dd/MM/yyyy, a cell holding day, month and
			// year is rewritten as year-month-day with a zero time.
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat(this.dateSpec[1]);

			for (int i = 0; i < rows.length; i++) {
				try {
					Date date = sdf.parse(rows[i][dateColumn].toString());
					String tmp = sdf2.format(date);
					rows[i][dateColumn] = tmp;

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			return rows;
		}
		return rows;
	}

	private Object[][] mapOrderStatus(Object[][] rows, short requestCode) {
		// status mapping
		if (this.mapStatus && (requestCode == 504 || requestCode == 505)) {
			for (int i = 0; i < rows.length; i++) {

				if (rows[i].length > 7) {
					if ("In Market".equals(rows[i][7])) {
						rows[i][7] = "Q";
					} else if ("Waiting".equals(rows[i][7])) {
						rows[i][7] = "WA";
					} else if ("Approving".equals(rows[i][7])) {
						rows[i][7] = "IAT";
					} else if ("Approval Rejected".equals(rows[i][7])) {
						rows[i][7] = "REJ";
					} else if ("Filled".equals(rows[i][7])) {
						rows[i][7] = "FEX";
					} else if ("Partially Filled".equals(rows[i][7])) {
						rows[i][7] = "PEX";
					} else {
						rows[i][7] = "UNK";
					}
				}
			}
		}
		return rows;
	}

	/**
	 * Truncates rather than rounds: 12.75 becomes 12 and -0.5 becomes -0, and a value with no '.'
	 * is kept. Every row needs a non-null value in each listed column, or toString throws.
	 */
	private Object[][] truncateDecimals(Object[][] rows) {
		if (this.truncateColumns != null) {
			for (int t = 0; t < this.truncateColumns.length; t++) {
				int truncateColumn = this.truncateColumns[t];

				for (int i = 0; i < rows.length; i++) {
					String item = rows[i][truncateColumn].toString();
					if (item.indexOf(".") != -1) {
						String newItem = item.substring(0, item.indexOf("."));
						rows[i][truncateColumn] = newItem;
					}
				}
			}
		}
		return rows;
	}

	/**
	 * Returns the body size HttpTransport allocates before calling decodeMessage. It is 0 for GET
	 * and any method other than POST, otherwise the length of the possibly encrypted query. The
	 * query is built and encrypted again here, so the result must cover what decodeMessage later
	 * writes. An encoding failure gives 0.
	 */
	@Override
	public final int getFieldCount(short requestCode, TradeRequest request) {
		int result = 0;
		String query = null;
		if (!"GET".equals(this.httpMethod)) {
			if ("POST".equals(this.httpMethod)) {
				try {
					query = buildQuery(requestCode, request);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (query != null) {
					String data = encryptRequest(query);
					result = data.length();
				}
			}
		}
		return result;

	}

	/**
	 * With cipher mode BlowFishECB, encrypts the UTF-8 bytes with the encryptionKey param and
	 * returns "edata=" plus ByteCodec's text form of the cipher bytes. In any other mode the input
	 * is returned unchanged. If anything throws, such as a missing key, the stack trace is printed
	 * and the input is returned as is.
	 */
	public String encryptRequest(String data) {
		String mode = this.cipherMode;
		String key = (String) getParam("encryptionKey");

		try {
			if ("BlowFishECB".equals(mode)) {
				byte[] keyBytes = key.getBytes("UTF-8");
				byte[] decodedData = data.getBytes("UTF-8");

				BlowfishCipher blowFishEncrypt = new BlowfishCipher(keyBytes);

				int blockSize = 8;
				// Rounds the length up to a multiple of 8. 13 bytes gives mLength 5, so 13 - 5 + 8
				// = 16; 16 bytes stays 16.
				int mLength = decodedData.length % blockSize;

				int adjustedBuffSizeLength = 0;
				if (mLength == 0) {
					adjustedBuffSizeLength = decodedData.length;
				} else {
					int numberOfBlocks = decodedData.length - mLength;
					adjustedBuffSizeLength = numberOfBlocks + blockSize;
				}

				// A newly allocated buffer is zero-filled, so the bytes past the data act as
				// padding. array() hands the whole backing array, padding included, to the cipher.
				ByteBuffer buff = ByteBuffer.allocate(adjustedBuffSizeLength);
				buff.put(decodedData);
				((Buffer) buff).flip();

				byte[] encryptBuff = buff.array();
				byte[] encryptBytes = new byte[adjustedBuffSizeLength];

				blowFishEncrypt.encrypt(encryptBuff, encryptBytes);

				data = "edata=" + ByteCodec.decodeBytes(encryptBytes);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return data;
	}

	/**
	 * Reverses encryptRequest for replies: converts the text with ByteCodec.encodeString, decrypts
	 * with the same key and trims. In other modes, or if anything throws, the text is returned
	 * unchanged.
	 */
	private String decryptResponse(String data) {
		String mode = this.cipherMode;
		String key = (String) getParam("encryptionKey");
		try {
			if ("BlowFishECB".equals(mode)) {
				byte[] encodedData = ByteCodec.encodeString(data);

				byte[] keyBytes = key.getBytes("UTF-8");

				BlowfishCipher blowFishEncrypt = new BlowfishCipher(keyBytes);

				int blockSize = 8;

				// A length that is not a multiple of 8 is only logged; decryption still goes
				// ahead.
				if (encodedData.length % blockSize > 0) {
					System.out.println("cannot decrypt, data not in multiple of block size");

				}

				byte[] decryptedBytes = new byte[encodedData.length];
				blowFishEncrypt.decrypt(encodedData, decryptedBytes);

				// trim() drops characters at or below space at both ends, which covers zero
				// padding.
				data = new String(decryptedBytes, "UTF-8").trim();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return data;
	}

	/**
	 * Returns the HTTP method, which HttpTransport passes to setRequestMethod.
	 */
	@Override
	public final String getName() {
		return this.httpMethod;
	}

	private Object getParam(String key) {
		return this.params.get(key);
	}

	public final void putParam(String key, Object value) {
		this.params.put(key, value);
	}

	public final void setCipherMode(String mode) {
		this.cipherMode = mode;
	}

	/**
	 * Parses counted rows. The first token gives the row count, and each following token holding
	 * ';' is a row of ';'-separated columns. A token without ';' is dropped and the next token is
	 * used as the row. Example: 2|a;b|c;d gives [[a, b], [c, d]]. A count below the real number of
	 * rows throws ArrayIndexOutOfBoundsException; a higher count leaves null rows at the end.
	 */
	private static Object[][] splitRows(String dataStr, String dataDegree) {
		CountingTokenizer rowTokens = TokenizerFactory.create(dataStr, dataDegree);
		Object[][] data = new Object[0][];

		// the first token holds the number of rows
		if (rowTokens.hasNext()) {
			String rowCount = rowTokens.nextToken();
			data = new Object[Integer.parseInt(rowCount)][];
		}

		int rowIndex = 0;
		int colIndex = 0;

		while (rowTokens.hasNext()) {

			String row = rowTokens.nextToken();

			CountingTokenizer colTokens;

			if (row.indexOf(";") != -1) {
				colTokens = TokenizerFactory.create(row, ";");
			} else {
				String col = rowTokens.nextToken();
				colTokens = TokenizerFactory.create(col, ";");
			}

			data[rowIndex] = new Object[colTokens.countTokens()];

			colIndex = 0;
			while (colTokens.hasNext()) {
				data[rowIndex][colIndex] = colTokens.nextToken();
				colIndex++;
			}

			rowIndex++;
		}

		return data;
	}

	/**
	 * Builds new rows with one cell per entry of columnIndexes. Each cell copies the source cell,
	 * or is an empty string when the index is -1 or past the row's end. Example: {2, -1, 0} turns
	 * [a, b, c] into [c, "", a].
	 */
	private Object[][] mapColumns(Object[][] rows) {
		if (this.columnIndexes != null) {
			int newColumnCount = this.columnIndexes.length;

			Object[][] comparable = new Object[rows.length][];

			for (int i = 0; i < rows.length; i++) {
				comparable[i] = new Object[newColumnCount];
				for (int c = 0; c < newColumnCount; c++) {
					if ((this.columnIndexes[c] != -1) && (rows[i].length > this.columnIndexes[c])) {
						comparable[i][c] = rows[i][this.columnIndexes[c]];
					} else {
						comparable[i][c] = "";
					}
				}
			}
			return comparable;
		}

		return rows;
	}

	/**
	 * Prepares the outgoing call. It stores the full URL in response and, for POST, writes the
	 * query into requestData, which must be at least as large as getFieldCount reported. Returns 1
	 * when done and -1 if UTF-8 encoding fails; HttpTransport ignores the value.
	 */
	@Override
	public byte decodeMessage(ServerConnection connection, short requestCode, ByteBuffer requestData,
			TextValue response) {
		String url = connection.getUrl() + this.path;
		// Stored first so response holds the bare URL even if buildQuery throws.
		response.setValue(url);

		byte result;
		try {
			String query = buildQuery(requestCode, response);
			if ("GET".equals(this.httpMethod)) {
				// The '?' is added even when the query is empty.
				url = url + '?' + query;
				response.setValue(url);
			} else {
				if ("POST".equals(this.httpMethod)) {
					if (query != null) {
						String queryData = encryptRequest(query);
						requestData.put(queryData.getBytes());
					}
				}
			}
			result = 1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

	/**
	 * Splits a body on '|' into a single row; A|B|C gives [[A, B, C]].
	 */
	private static Object[][] parseSingleRow(String data) {
		String rowDegree = "|";
		CountingTokenizer rowTokens = TokenizerFactory.create(data, rowDegree);
		// Allocates an Object[1][0]; row 0 is replaced just below with an array sized to the token
		// count.
		Object[][] rows = new Object[1][].getClass().cast(java.lang.reflect.Array.newInstance(Object.class, new int[] { 1, 0 }));
		rows[0] = new Object[rowTokens.countTokens()];

		int rowIndex = 0;
		while (rowTokens.hasNext()) {
			rows[0][rowIndex] = rowTokens.nextToken();
			rowIndex++;
		}

		return rows;
	}

	/**
	 * Like parseSingleRow, but cells can hold nested tables. For example, x|2!a;b!c;d gives [[x,
	 * [[a, b], [c, d]]]], so cells are a mix of String and Object[][].
	 */
	private static Object[][] parseEscapedRow(String data) {
		String rowDegree = "|";
		CountingTokenizer rowTokens = TokenizerFactory.create(data, rowDegree);
		Object[][] rows = new Object[1][].getClass().cast(java.lang.reflect.Array.newInstance(Object.class, new int[] { 1, 0 }));
		rows[0] = new Object[rowTokens.countTokens()];

		int rowIndex = 0;
		while (rowTokens.hasNext()) {
			Object item = rowTokens.nextToken();

			// an item with an early '!' holds nested rows
			if ((!"".equals(item)) && (((String) item).length() >= 2) && (((String) item).indexOf('!') != -1)
					&& (((String) item).indexOf('!') < 10)) {

				// Applies to items of two or more characters whose first '!' is at index 0 to 9.
				item = splitRows((String) item, "!");
			}
			rows[0][rowIndex] = item;
			rowIndex++;
		}

		return rows;
	}

	/**
	 * Parses the reply in responseData and feeds it to a new handler from createResponse. That
	 * handler is also stored on response, so the caller can pass it to the callback. Returns -1
	 * for an empty reply, a bad header or an error code, otherwise 0.
	 */
	@Override
	public byte encodeMessage(ServerConnection connection, short requestCode, ByteBuffer responseData,
			TextValue response) {
		// array() returns the whole backing array, so responseData must be a heap buffer whose
		// array holds exactly the reply, as ByteBuffer.wrap gives.
		byte[] data = responseData.array();
		if (data == null) {
			data = new byte[responseData.remaining()];
			responseData.get(data);
		}

		ResponseHandler responseHandler = createResponse(requestCode);
		response.setResponseHandler(responseHandler);
		String dataStr = null;

		try {
			dataStr = new String(data, "UTF-8");
			dataStr = decryptResponse(dataStr);
		} catch (UnsupportedEncodingException e) {
			responseHandler.onError("Err.EncodingError", e.getMessage(), e);
		}

		byte result;
		// the header is 'R' and a two-digit code: "01" carries an error, "00" carries data
		if (dataStr.length() == 0) {
			responseHandler.onError("Err.EmptyResponse", "Empty Response", null);
			result = -1;
		} else if (dataStr.charAt(0) != 'R') {
			responseHandler.onError("Err.InvalidHeader", "Response Header invalid", null);
			result = -1;
		} else if ((dataStr.charAt(1) == '0') && (dataStr.charAt(2) == '1')) {
			// The error body follows the four-character header: an error code, a title and an
			// optional message, separated by '|'. Example: R01|E12|Bad price|Check tick calls
			// onMessage("Check tick"), onData with the whole text, then onError("E12", "Bad
			// price", null).
			CountingTokenizer rowTokens = TokenizerFactory.create(dataStr.substring(4), "|");
			String errCode = rowTokens.hasNext() ? rowTokens.nextToken() : null;
			String errTitle = rowTokens.hasNext() ? rowTokens.nextToken() : null;
			if (rowTokens.hasNext()) {
				responseHandler.onMessage(rowTokens.nextToken());
			}
			responseHandler.onData(dataStr);
			responseHandler.onError(errCode, errTitle, null);
			result = -1;
		} else if ((dataStr.charAt(1) == '0') && (dataStr.charAt(2) == '0')) {
			// Example: R00|2|a;b|c;d with parseMode 1 passes [[a, b], [c, d]] to onRows after the
			// mapping, date and truncation steps.
			String body = dataStr.substring(4);
			responseHandler.onData(dataStr);
			try {
				if (this.parseMode == 0) {
					// Column mapping runs first, so dateSpec, truncateColumns and the status
					// column 7 refer to positions after columnIndexes is applied.
					responseHandler.onRows(truncateDecimals(formatDates(mapColumns(parseSingleRow(body)))));
				} else if (this.parseMode == 1) {
					responseHandler.onRows(truncateDecimals(
							formatDates(mapOrderStatus(mapColumns(splitRows(body, "|")), requestCode))));
				} else if (this.parseMode == 2) {
					// Mode 2 skips column mapping, date formatting and truncation.
					responseHandler.onRows(parseEscapedRow(body));
				}
				if (this.parseMode == 3) {
					responseHandler.onRows(null);
				}
			} catch (Exception e) {
				// Any parse failure, such as a short row or a bad row count, goes to onError with
				// a null code, yet the method still returns 0.
				e.printStackTrace();
				responseHandler.onError(null, "Unknown Error", e);
			}
			result = 0;
		} else {
			// Any other code after R is accepted quietly: no handler method runs and 0 is
			// returned.
			result = 0;
		}

		return result;
	}
}
