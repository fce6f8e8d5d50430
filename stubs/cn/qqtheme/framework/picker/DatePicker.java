// Stand-in for AndroidPicker's DatePicker (not served): a dialog of three wheels (year, month, day, each
// followed by its label) kept inside the range; OK answers year, month and day as text, month and day
// with two digits ("1990", "05", "07").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private String[] labels = {"年", "月", "日"};
    private int[] start = {1900, 1, 1};
    private int[] end = {2100, 12, 31};
    private int[] selected;
    private OnYearMonthDayPickListener listener;

    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar c = Calendar.getInstance();
        selected = new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    public void setLabel(String year, String month, String day) {
        labels = new String[] {year, month, day};
    }

    public void setRangeStart(int year, int month, int day) {
        start = new int[] {year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        end = new int[] {year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[] {year, month, day};
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        final NumberPicker[] wheels = new NumberPicker[3];
        NumberPicker.OnValueChangeListener limiter = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit(wheels);
            }
        };
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(activity);
            wheels[i].setOnValueChangedListener(limiter);
            row.addView(wheels[i]);
            TextView label = new TextView(activity);
            label.setText(labels[i]);
            row.addView(label);
        }
        wheels[0].setMinValue(start[0]);
        wheels[0].setMaxValue(end[0]);
        for (int i = 0; i < 3; i++) {
            limit(wheels);
            wheels[i].setValue(selected[i]);
        }
        // OK and Cancel come from an AlertDialog built around platform NumberPicker wheels, unlike
        // AndroidPicker, whose date picker draws its own wheel views in a popup along the bottom
        // of the screen.
        new AlertDialog.Builder(activity).setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDatePicked(String.valueOf(wheels[0].getValue()),
                                    String.format(Locale.US, "%02d", wheels[1].getValue()),
                                    String.format(Locale.US, "%02d", wheels[2].getValue()));
                        }
                    }
                }).show();
    }

    /** Bounds the month and day wheels by the range and by the days of the chosen month. */
    private void limit(NumberPicker[] w) {
        int y = w[0].getValue();
        w[1].setMinValue(y == start[0] ? start[1] : 1);
        w[1].setMaxValue(y == end[0] ? end[1] : 12);
        int m = w[1].getValue();
        w[2].setMinValue(y == start[0] && m == start[1] ? start[2] : 1);
        w[2].setMaxValue(y == end[0] && m == end[1] ? end[2]
                : new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
