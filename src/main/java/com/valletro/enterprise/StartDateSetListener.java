/*
 * Stores the picked start date on the fund history activity as a year-month-day string, shows it
 * in fromDateText, and requests fund history once an end date is also set.
 */
package com.valletro.enterprise;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    final EnterpriseFundHistoryActivity activity;

    StartDateSetListener(EnterpriseFundHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int numMonth, int day) {
        // DatePicker months count from 0, so month 0 is written as 1; no zero padding is added.
        activity.fromDate = year + "-" + (numMonth + 1) + "-" + day;
        activity.fromDateText.setText(activity.fromDate);
        // fromDate was just set and is never empty here, so only an empty toDate blocks the
        // request.
        if (!activity.fromDate.equals("") && !activity.toDate.equals("")) {
            activity.requestFundHistory();
        }
    }
}
