/*
 * Reads holding rows from the table RecordBase stores, one row at a time: each getter reads a
 * fixed column of the row last selected by reportCode. printTo walks every row by moving that
 * shared cursor and prints the fields, which leaves the cursor on the last row. The numeric
 * getters with a catch turn a parse failure into 0.
 */
package com.valletro.core.response;

import com.valletro.callback.PositionRecord;
import java.io.PrintStream;

final class HoldingRecord extends RecordBase implements PositionRecord {

	public HoldingRecord() {
		super(14);
	}

	/**
	 * Column 5. A missing cell gives Integer.MIN_VALUE from getInt, while a non-numeric cell
	 * throws and is turned into 0 here.
	 */
	private int getUnclearedQty() {
		int value = 0;

		try {
			value = super.getInt(super.getCurrentIndex(), 5);
		} catch (Exception ex) {
		}

		return value;
	}

	private int getTPlus1() {
		int value = 0;

		try {
			value = super.getInt(super.getCurrentIndex(), 12);
		} catch (Exception ex) {
		}

		return value;
	}

	private int getTPlus2() {
		int value = 0;

		try {
			value = super.getInt(super.getCurrentIndex(), 13);
		} catch (Exception ex) {
		}

		return value;
	}

	public final String getSymbol() {
		return (String) super.getObject(super.getCurrentIndex(), 1);
	}

	public final void printTo(PrintStream pstream) {
		if (pstream == null)
			return;

		int size = super.getStatusCode();

		// Holding this object's lock keeps two concurrent printTo calls from moving the cursor
		// under each other.
		synchronized (this) {
			for (int idx = 0; idx < size; idx++) {

				super.reportCode(idx);

				pstream.println("Product Code : " + getSymbol());

				pstream.println("Product Name : " + getName());

				// The Qty label prints getMarketValue, which reads column 3.
				pstream.println("Qty          : " + getMarketValue());

				pstream.println("Uncleared.Qty: " + getUnclearedQty());

				// Unlike the other numeric fields, lot size (column 10) is read without a catch,
				// so a non-numeric value throws NumberFormatException out of printTo.
				pstream.println("Lot.Size     : " + super.getInt(super.getCurrentIndex(), 10));

				pstream.println("T+1          : " + getTPlus1());

				pstream.println("T+2          : " + getTPlus2());

				pstream.println();
			}
		}
	}

	public final String getName() {
		return (String) super.getObject(super.getCurrentIndex(), 2);
	}

	public final String getCurrency() {
		return (String) super.getObject(super.getCurrentIndex(), 9);
	}

	public final long getMarketValue() {
		long var = 0;

		try {
			var = (long) super.getLong(super.getCurrentIndex(), 3);
		} catch (Exception ex) {
		}

		return var;
	}

	public final long getCost() {
		long cost = 0;

		try {
			// Quantity minus uncleared quantity: with column 3 "100" and column 5 "30" the result
			// is 70.
			cost = (long) (getMarketValue() - getUnclearedQty());
		} catch (Exception ex) {
		}

		return cost;
	}

}
