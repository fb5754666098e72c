/*
 * Turns the first row of a response into a spread table: each cell pairs a price level with a
 * spread. roundUp and roundDown return the spread of the first level that the price falls under.
 * onRows must have run with a non-null first row before either lookup gets a positive price,
 * because the arrays are built there. printTo lists each level with both lookups applied to it.
 */
package com.valletro.core.response;

import com.valletro.callback.PriceAdjuster;
import java.io.PrintStream;

final class SpreadTable extends RecordBase implements PriceAdjuster {

	/**
	 * Parallel arrays: spreadValues[i] is the spread for prices up to priceLevels[i]. A cell
	 * without a tab leaves both at 0.
	 */
	private float[] priceLevels;
	private float[] spreadValues;

	public final float roundUp(float price) {

		float spread = 0.0f;

		// Non-positive prices get 0 without a table scan; roundDown lets 0 itself through.
		if (price <= 0.0f) {
			return spread;
		}

		// Inclusive match. With levels 10 and 20 and spreads 0.01 and 0.02, price 10 gives 0.01,
		// and a price above every level gives 0.
		for (int i = 0, n = this.priceLevels.length; i < n; i++) {
			if (price <= this.priceLevels[i]) {
				spread = this.spreadValues[i];
				break;
			}
		}

		return spread;
	}

	public final void printTo(PrintStream pstream) {

		if (pstream == null)
			return;

		final int size = (this.priceLevels == null) ? 0 : this.priceLevels.length;

		float price;

		for (int i = 0; i < size; i++) {

			if (this.priceLevels != null && i < this.priceLevels.length) {
				price = this.priceLevels[i];
			} else {
				price = -1.0f;
			}

			pstream.println("Price: " + price + " Bid Spread: " + roundUp(price) + " Ask Spread:" + roundDown(price));
		}
	}

	public final void onRows(Object[][] record) {

		super.onRows(record);

		// Only the first row is parsed; later rows are kept by RecordBase but not used here.
		if (record == null || record[0] == null)
			return;

		final Object[] twoD = record[0];

		final int size = twoD.length;

		this.priceLevels = new float[size];
		this.spreadValues = new float[size];

		String str;
		String left;
		int idx;
		String right;

		for (int i = 0; i < size; i++) {

			str = twoD[i].toString();

			// each entry is "price<TAB>spread"
			idx = str.indexOf('\t');

			if (idx != -1) {
				left = str.substring(0, idx);
				right = str.substring(idx + 1, str.length());

				// Float.parseFloat ignores surrounding whitespace but throws on a non-numeric
				// part.
				this.priceLevels[i] = Float.parseFloat(left);
				this.spreadValues[i] = Float.parseFloat(right);
			}
		}
	}

	public final float roundDown(float price) {

		float spread = 0.0f;

		if (price < 0.0f) {
			return spread;
		}

		for (int i = 0, n = this.priceLevels.length; i < n; i++) {
			// Strict match: with the same table, price 10 skips to level 20 and gives 0.02.
			if (price < this.priceLevels[i]) {
				spread = this.spreadValues[i];
				break;
			}
		}

		return spread;
	}
}
