/*
 * Seeds HealthDaoManager with sitting and standing hours for two days and opens the desk screen.
 * It then checks the health tab's text for today, its seven-day chart, and the full list of days
 * opened from tv_more.
 */
package com.prirato.prirato;

import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.prirato.prirato.activity.SitUpListActivity;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.database.dao.HealthDaoManager;
import com.prirato.prirato.model.HealthDataModel;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The health tab and the list of days. */
public class HealthTest extends AppTestBase {
    /**
     * One hour in milliseconds, the unit that addHealthData takes.
     */
    private static final long HOUR = 3600 * 1000;

    @Test
    public void showsTodaysShareAndTheWeekAndListsEveryDay() {
        HealthDaoManager health = HealthDaoManager.getInstance(app);
        // Index 4 of the week gets 3 h sitting and 1 h standing, a share of 3 / (3 + 1) = 75 %.
        // Today gets 2 h and 6 h, which is 2 / 8 = 25 %.
        health.addHealthData(HealthTimeAndRateUtils.getSevenDate(4), 3 * HOUR, HOUR);
        health.addHealthData(HealthTimeAndRateUtils.getNowDate(), 2 * HOUR, 6 * HOUR);
        ActivityController<TableActivity> table = openTable();
        TableActivity activity = table.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_has_data).getVisibility());
        // Today's 2 h of sitting shows as 2 hours and 0 minutes, after a "\r".
        assertEquals(app.getString(R.string.sit_time) + "\r2" + app.getString(R.string.hour) + "0" + app.getString(R.string.minute),
                text(activity, R.id.tv_sit));

        // one point a day for seven days, today last: the sit share in percent
        ILineDataSet week = ((LineChart) activity.findViewById(R.id.lc_health)).getData().getDataSets().get(0);
        assertEquals(7, week.getEntryCount());
        // A day with no data plots 0.
        assertEquals(0f, week.getEntryForIndex(0).getY(), 0);
        assertEquals(75f, week.getEntryForIndex(4).getY(), 0);
        assertEquals(25f, week.getEntryForIndex(6).getY(), 0);

        ActivityController<SitUpListActivity> list = open(table, R.id.tv_more, SitUpListActivity.class);
        ListView days = list.get().findViewById(R.id.lv_sit_up);
        // The list has one row for every day from its fixed first day up to today, with the newest
        // first.
        int count = HealthTimeAndRateUtils.betweenDays("2017-10-01", HealthTimeAndRateUtils.getNowDate()).size();
        assertEquals(count, days.getAdapter().getCount());
        assertEquals(HealthTimeAndRateUtils.getNowDate(), ((HealthDataModel) days.getAdapter().getItem(0)).getDate());
        assertEquals("2017-10-01", ((HealthDataModel) days.getAdapter().getItem(count - 1)).getDate());
    }
}
