/*
 * Reads order rows column by column for the row selected through reportCode, converting cells to
 * char, float, int or Calendar through RecordBase. printTo first prints the RecordBase summary and
 * then one labelled block per row, which leaves the cursor on the last row.
 */
package com.valletro.core.response;

import com.valletro.callback.OrderDetail;
import java.io.PrintStream;
import java.util.Calendar;

final class OrderRecord extends RecordBase implements OrderDetail {
	public OrderRecord() {
		super(17);
	}

	public final String getOrderId() {
		return (String) super.getObject(super.getCurrentIndex(), 3);
	}

	public final void printTo(PrintStream pstream) {

		if (pstream == null)
			return;

		// The summary comes from toString and is printed without a line break, so the first label
		// follows it on the same line.
		super.printTo(pstream);

		int size = super.getStatusCode();

		for (int idx = 0; idx < size; idx++) {

			super.reportCode(idx);

			// The labels print these columns: OrderID column 8 through getRemark, Product Name
			// column 10, Qty column 5 and Exec. Qty column 6.
			pstream.println("OrderID      : " + getRemark());

			pstream.println("Product Code : " + getSymbol());

			pstream.println("Product Name : " + getAccountNo());

			pstream.println("Buy/Sell Ind : " + getSide());

			pstream.println("Qty          : " + getFilledQty());

			pstream.println("Exec. Qty    : " + getQuantity());

			pstream.println("Price        : " + getPrice());

			pstream.println("Status       : " + getStatus());

			pstream.println("C.Timestamp  : "
					+ (getOrderDate() != null ? getOrderDate().getTime() : ""));

			pstream.println("Trade Type   : " + getOrderType());

			pstream.println();
		}
	}

	public final String getSymbol() {
		return (String) super.getObject(super.getCurrentIndex(), 1);
	}

	public final String getAccountNo() {
		return (String) super.getObject(super.getCurrentIndex(), 10);
	}

	public final char getSide() {
		// Takes character 0 of column 2. A missing cell or an empty string gives null, which is
		// mapped to '0' below, so "Buy" yields 'B' and "" yields '0'.
		Character tmp = (Character) super.getConverted(super.getCurrentIndex(),
				2, Character.class, Integer.valueOf(0));
		char cr = (tmp == null) ? ((char) 0x30) : tmp.charValue();
		return cr;
	}

	public final float getPrice() {
		// A missing cell yields Integer.MIN_VALUE as a float; a non-numeric one throws
		// NumberFormatException.
		return super.getFloat(super.getCurrentIndex(), 4);
	}

	public final int getFilledQty() {
		return super.getInt(super.getCurrentIndex(), 5);
	}

	public final int getQuantity() {
		return super.getInt(super.getCurrentIndex(), 6);
	}

	public final String getStatus() {
		return (String) super.getObject(super.getCurrentIndex(), 7);
	}

	public final String getRemark() {
		return (String) super.getObject(super.getCurrentIndex(), 8);
	}

	public final Calendar getOrderDate() {
		// Parses column 9 with the pattern shown; a missing or unparsable value returns null.
		return (Calendar) super.getConverted(super.getCurrentIndex(), 9,
				Calendar.class, "yyyy-MM-dd HH:mm:ss");
	}

	public final String getOrderType() {
		String str = null;

		try {
			// Column 12 trimmed of surrounding blanks; the missing-cell check is done by catching
			// the exception that trim raises on null.
			str = ((String) super.getObject(super.getCurrentIndex(), 12)).trim();
		} catch (NullPointerException npe) {
			// missing value yields null
		}

		return str;
	}
}
