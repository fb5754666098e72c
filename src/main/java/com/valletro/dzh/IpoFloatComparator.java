/*
 * Orders StockProfile items by their dividend text, parsed as a float after percent signs are
 * removed, e.g. "12.5%" becomes 12.5. With firstDayAscending true the smaller value sorts first,
 * otherwise the larger. Unparseable text makes the pair compare equal and prints the stack trace.
 */
package com.valletro.dzh;

import java.util.Comparator;

import com.valletro.android.model.StockProfile;

final class IpoFloatComparator implements Comparator {

	final IPOListActivity activity;
	
	IpoFloatComparator(IPOListActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		int result = 0;
		StockProfile stock1 = ( StockProfile ) object1;
		StockProfile stock2 = ( StockProfile ) object2;
		try {
			float dividend1 = Float.parseFloat( stock1.getDividend().replace("%", "") );
			float dividend2 = Float.parseFloat( stock2.getDividend().replace("%", "") );
			if ( dividend1 > dividend2 ) {
				if ( activity.firstDayAscending ) {
					result = 1;
				}
				else {
					result = -1;
				}
			}
			else if ( dividend1 < dividend2 ) {
				if ( activity.firstDayAscending ) {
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
