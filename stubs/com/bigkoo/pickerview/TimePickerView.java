// Stand-in for Android-PickerView 3.x's com.bigkoo.pickerview.TimePickerView: a date dialog
// (android.app.DatePickerDialog) opened on the builder's date within its range; confirming calls
// onTimeSelect(chosen date at 00:00, the DatePicker). Colours, offsets and the field types are accepted and unused.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the library's own wheel picker, this stub opens the platform date dialog, starts on today
 * when no date is set, and drops the time of day.
 */
public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder b;

    private TimePickerView(Builder b) { this.b = b; }

    public void show() {
        Calendar c = b.date != null ? b.date : Calendar.getInstance();
        DatePickerDialog d = new DatePickerDialog(b.context, new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day);
                if (b.listener != null) b.listener.onTimeSelect(picked.getTime(), view);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (b.start != null) d.getDatePicker().setMinDate(b.start.getTimeInMillis());
        if (b.end != null) d.getDatePicker().setMaxDate(b.end.getTimeInMillis());
        d.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date, start, end;

        public Builder(Context context, OnTimeSelectListener listener) { this.context = context; this.listener = listener; }

        public Builder setTextColorCenter(int color) { return this; }
        public Builder setSubmitColor(int color) { return this; }
        public Builder setCancelColor(int color) { return this; }
        public Builder setTextXOffset(int y, int mo, int d, int h, int mi, int s) { return this; }
        public Builder setType(boolean[] type) { return this; }
        public Builder setDate(Calendar date) { this.date = date; return this; }
        public Builder setRangDate(Calendar start, Calendar end) { this.start = start; this.end = end; return this; }
        public TimePickerView build() { return new TimePickerView(this); }
    }
}
