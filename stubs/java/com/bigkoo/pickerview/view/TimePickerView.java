// Small replacement for the Android-PickerView library: a date/time picker with one wheel per field, kept within a range.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] MIN = {0, 1, 1, 0, 0, 0};
    private static final int[] MAX = {0, 12, 31, 23, 59, 59};

    private final WheelView[] wheels = new WheelView[6];
    /** year, month (1-12), day, hour, minute, second */
    private final int[] values;
    private final int[] start;
    private final int[] end;

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar startDate = options.startDate;
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar endDate = options.endDate;
        if (endDate == null) {
            endDate = Calendar.getInstance();
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        start = fieldsOf(startDate);
        end = fieldsOf(endDate);
        values = fieldsOf(options.date != null ? options.date : Calendar.getInstance());

        for (int i = 0; i < wheels.length; i++) {
            final int field = i;
            WheelView wheel = new WheelView(context);
            wheel.setLabel(LABELS[i]);
            wheel.setCyclic(options.cyclic);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnItemSelectedListener(index -> {
                values[field] = lower(field) + index;
                refresh(field + 1);
            });
            wheels[i] = wheel;
            wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh(0);
    }

    private static int[] fieldsOf(Calendar calendar) {
        int[] fields = new int[6];
        for (int i = 0; i < 6; i++) {
            fields[i] = calendar.get(FIELDS[i]);
        }
        fields[1] += 1;
        return fields;
    }

    /** Whether the fields before this one all equal those of the given bound. */
    private boolean onBound(int[] bound, int field) {
        for (int i = 0; i < field; i++) {
            if (values[i] != bound[i]) {
                return false;
            }
        }
        return true;
    }

    private int lower(int field) {
        return onBound(start, field) ? start[field] : MIN[field];
    }

    private int upper(int field) {
        if (field == 0) {
            return end[0];
        }
        int max = MAX[field];
        if (field == 2) {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(values[0], values[1] - 1, 1);
            max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return onBound(end, field) ? Math.min(end[field], max) : max;
    }

    /** Re-bounds this field and the ones after it, keeping each value where the bounds allow. */
    private void refresh(int from) {
        for (int field = from; field < 6; field++) {
            int lo = lower(field);
            int hi = Math.max(lo, upper(field));
            values[field] = Math.max(lo, Math.min(hi, values[field]));
            wheels[field].setAdapter(new NumericWheelAdapter(lo, hi));
            wheels[field].setCurrentItem(values[field] - lo);
        }
    }

    @Override
    public void returnData() {
        for (int field = 0; field < 6; field++) {
            int lo = lower(field);
            values[field] = Math.max(lo, Math.min(Math.max(lo, upper(field)), lo + wheels[field].getCurrentItem()));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        if (mPickerOptions.timeSelectListener != null) {
            // The library passes the clicked view as the second argument; this stub always passes
            // null.
            mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), null);
        }
    }
}
