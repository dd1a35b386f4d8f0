/*
 * Turns chart x positions into MM.dd labels of recent days. Position p shows the day 6 - p days
 * before today, so 6 is today and 0 is six days back.
 */
package com.prirato.prirato.fragment;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XValueFormatter implements IAxisValueFormatter {
    private String[] mValues;

    public XValueFormatter(String[] values) {
        this.mValues = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Position 8 gets an empty label.
        if ((int) value == 8) {
            return "";
        }

        return getPastDate((int) value);
    }

    public String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // A day-of-year below 1 is rolled into the previous year by the lenient Calendar. For
        // example, day 3 with past 0 sets -3, which resolves to six days earlier.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - (6 - past));

        Date today = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("MM.dd");
        return format.format(today);
    }
}
