package com.valletro.dzh;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the A+H share list on each keystroke, with the activity as the filter listener.
 */
final class SearchTextWatcher implements TextWatcher {

	final AHActivity activity;
	
	SearchTextWatcher(AHActivity activity) {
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
		// The full current text is filtered on every change. Filter works off the UI thread and
		// reports back to the activity as its FilterListener.
		activity.adapter.getFilter().filter(charSequence, activity);
	}

}
