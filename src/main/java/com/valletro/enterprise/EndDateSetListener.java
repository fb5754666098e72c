/*
 * Stores the picked end date on the fund history activity as a year-month-day string, shows it in
 * toDateText, and requests fund history once a start date is also set.
 */
package com.valletro.enterprise;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EnterpriseFundHistoryActivity activity;

    EndDateSetListener(EnterpriseFundHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int numMonth, int day) {
        // DatePicker months count from 0, so month 0 is written as 1; no zero padding is added.
        activity.toDate = year + "-" + (numMonth + 1) + "-" + day;
        activity.toDateText.setText(activity.toDate);
        // toDate was just built around "-" separators and is never empty here, so only an empty
        // fromDate blocks the request.
        if (!activity.fromDate.equals("") && !activity.toDate.equals("")) {
            activity.requestFundHistory();
        }
    }
}
