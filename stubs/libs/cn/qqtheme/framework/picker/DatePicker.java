// Stand-in for AndroidPicker's DatePicker (not served by any registry): shows an
// android.app.DatePickerDialog limited to the range (months 1-12 as in the library) and reports the
// chosen date as "yyyy", "MM", "dd" strings. The wheel-layout settings are ignored.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker {
    private final Activity activity;
    private Calendar rangeStart, rangeEnd, selected = Calendar.getInstance();
    private OnYearMonthDayPickListener listener;
    public boolean canceledOnTouchOutside;

    public DatePicker(Activity activity) { this.activity = activity; }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    public void setCanceledOnTouchOutside(boolean flag) { canceledOnTouchOutside = flag; }

    public void setUseWeight(boolean flag) { }

    public void setTopPadding(int px) { }

    public void setResetWhileWheel(boolean flag) { }

    public void setRangeStart(int year, int month, int day) { rangeStart = date(year, month, day); }

    public void setRangeEnd(int year, int month, int day) { rangeEnd = date(year, month, day); }

    public void setSelectedItem(int year, int month, int day) { selected = date(year, month, day); }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) { this.listener = listener; }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, y, m, d) -> {
            if (listener != null)
                listener.onDatePicked(String.valueOf(y), String.format(Locale.US, "%02d", m + 1), String.format(Locale.US, "%02d", d));
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (rangeStart != null) dialog.getDatePicker().setMinDate(rangeStart.getTimeInMillis());
        if (rangeEnd != null) dialog.getDatePicker().setMaxDate(rangeEnd.getTimeInMillis());
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
