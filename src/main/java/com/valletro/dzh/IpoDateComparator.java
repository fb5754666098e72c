/*
 * Orders StockProfile items by their raw value, with slashes removed and the digits parsed as a
 * long. When dateAscending is true the larger value sorts first; otherwise the smaller one does. A
 * value that fails to parse makes the pair compare equal.
 */
package com.valletro.dzh;

import java.util.Comparator;

import com.valletro.android.model.StockProfile;

final class IpoDateComparator implements Comparator {

	final IPOListActivity activity;
	
	IpoDateComparator(IPOListActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object object1, Object object2) {
		StockProfile stock1 = ( StockProfile ) object1;
		StockProfile stock2 = ( StockProfile ) object2;
		int result = -1;
		try {
			long date1 = Long.parseLong( stock1.getRawValue().replace("/", "") );
			long date2 = Long.parseLong( stock2.getRawValue().replace("/", "") );
			if ( date1 > date2 ) {
				if ( activity.dateAscending ) {
					result = -1;
				}
				else {
					result = 1;
				}
			}
			else if ( date1 < date2 ) {
				if ( activity.dateAscending ) {
					result = 1;
				}
				else {
					result = -1;
				}
			}
			else {
				result = 0;
			}
		}
		catch ( Exception e ) {
			result = 0;
		}
		return result;
	}

}
