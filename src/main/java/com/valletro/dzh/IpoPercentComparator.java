/*
 * Orders StockProfile items by the text from formatChangeText, with percent signs stripped and the
 * rest parsed as a float, e.g. "-3.2%" becomes -3.2. "N/A" counts as 0, so it sorts among
 * unchanged items. With accPerchangeAscending true the smaller value comes first, otherwise the
 * larger. Other unparseable text makes the pair equal and prints the stack trace.
 */
package com.valletro.dzh;

import java.util.Comparator;

import com.valletro.android.model.StockProfile;

final class IpoPercentComparator implements Comparator {

	final IPOListActivity activity;
	
	IpoPercentComparator(IPOListActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		int result = 0;
		StockProfile stock1 = ( StockProfile ) object1;
		StockProfile stock2 = ( StockProfile ) object2;
		try {
			float perchange1 = 0f;
			float perchange2 = 0f;
			if ( stock1.formatChangeText().equals("N/A") == false ) {
				perchange1 = Float.parseFloat( stock1.formatChangeText().replace("%", "") );
			}
			if ( stock2.formatChangeText().equals("N/A") == false ) {
				perchange2 = Float.parseFloat( stock2.formatChangeText().replace("%", "") );
			}
			if ( perchange1 > perchange2 ) {
				if ( activity.accPerchangeAscending ) {
					result = 1;
				}
				else {
					result = -1;
				}
			}
			else if ( perchange1 < perchange2 ) {
				if ( activity.accPerchangeAscending ) {
					result = -1;
				}
				else {
					result = 1;
				}
			}
			else {
				result = 0;
			}
		}
		catch ( Exception e ) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}

}
