package com.draroren.xqjyp.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Asks for a date and then a time (24-hour), both starting at the given calendar, and reports the
 * pair to the listener once the time is set.
 */
public class DateTimePicker {
    private final Activity activity;
    private final Calendar initial;
    private OnTimeSelectListener listener;

    public DateTimePicker(Activity activity, Calendar initial) {
        this.activity = activity;
        this.initial = initial;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        new DatePickerDialog(activity, (DatePicker dp, int year, int month, int day) ->
                new TimePickerDialog(activity, (TimePicker tp, int hour, int minute) -> {
                    if (listener != null) {
                        listener.onTimeSelect(dp, tp, year, month, day, hour, minute);
                    }
                }, initial.get(Calendar.HOUR_OF_DAY), initial.get(Calendar.MINUTE), true).show(),
                initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH)).show();
    }

    public interface OnTimeSelectListener {
        /** monthOfYear is zero-based, as in Calendar. */
        void onTimeSelect(DatePicker dp, TimePicker tp, int year, int monthOfYear, int dayOfMonth,
                int hourOfDay, int minute);
    }
}
