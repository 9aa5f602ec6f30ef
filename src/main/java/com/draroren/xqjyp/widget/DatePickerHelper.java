package com.draroren.xqjyp.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.view.View;

/**
 * A month picker: a spinner-style DatePickerDialog with the day column hidden. The listener still
 * gets the day passed in.
 */
public class DatePickerHelper extends DatePickerDialog {

    public DatePickerHelper(Activity activity, OnDateSetListener listener, int year, int month, int day) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, day);
        View dayColumn = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (dayColumn != null) {
            dayColumn.setVisibility(View.GONE);
        }
    }
}
