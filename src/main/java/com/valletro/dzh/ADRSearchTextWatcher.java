/*
 * Forwards each change in a search field's text to the activity adapter's filter, passing the
 * activity as the filter listener; the before and after text callbacks do nothing.
 */
package com.valletro.dzh;

import android.text.Editable;
import android.text.TextWatcher;

final class ADRSearchTextWatcher implements TextWatcher {

	final ADRActivity activity;
	
	ADRSearchTextWatcher(ADRActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		activity.adapter.getFilter().filter(charSequence, activity);
	}

}
