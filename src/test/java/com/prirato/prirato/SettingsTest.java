/*
 * UI tests of the settings menu. Each row must launch its own screen, About must show
 * BuildConfig.VERSION_NAME, and the long-sit pickers must change the interval. That interval is
 * both stored in the "hourtime" preferences and shown on the menu row once the user comes back.
 */
package com.prirato.prirato;

import android.content.Intent;
import android.view.View;

import com.prirato.prirato.activity.AboutActivity;
import com.prirato.prirato.activity.BleScanActivity;
import com.prirato.prirato.activity.BuzzerActivity;
import com.prirato.prirato.activity.CloseActivity;
import com.prirato.prirato.activity.CrashActivity;
import com.prirato.prirato.activity.HandleActivity;
import com.prirato.prirato.activity.HeightSetActivity;
import com.prirato.prirato.activity.LongTimeActivity;
import com.prirato.prirato.activity.SettingActivity;
import com.prirato.prirato.activity.StudyActivity;
import com.prirato.prirato.activity.UnitActivity;
import com.prirato.prirato.view.RowView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings menu, About, the long-sit interval. */
public class SettingsTest extends AppTestBase {

    @Test
    public void eachRowOpensItsScreen() {
        SettingActivity settings = openSettings().get();
        // rows and screens are parallel arrays, so index i of one must stay matched to index i of
        // the other.
        int[] rows = {R.id.blue_row, R.id.height_row_setting, R.id.study_row_setting, R.id.unit_row_setting,
                R.id.buzzer_row_setting, R.id.handle_row_setting, R.id.close_row_setting, R.id.crash_row_setting,
                R.id.about_setting, R.id.longsit_time_setting};
        Class<?>[] screens = {BleScanActivity.class, HeightSetActivity.class, StudyActivity.class, UnitActivity.class,
                BuzzerActivity.class, HandleActivity.class, CloseActivity.class, CrashActivity.class,
                AboutActivity.class, LongTimeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each turn of the
            // loop sees only the intent started by its own click.
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        ActivityController<AboutActivity> about = open(openSettings(), R.id.about_setting, AboutActivity.class);
        assertEquals("Version " + BuildConfig.VERSION_NAME, text(about.get(), R.id.version_tv));
    }

    @Test
    public void theLongSitPickersSetTheIntervalThatTheMenuShows() {
        ActivityController<SettingActivity> settings = openSettings();
        RowView row = settings.get().findViewById(R.id.longsit_time_setting);
        String h = app.getString(R.string.hour_h);
        String min = app.getString(R.string.minute_m);
        // Before any change the row shows an interval of 2 hours and 0 minutes.
        assertEquals("2 " + h + " 0 " + min, row.getRightText());

        ActivityController<LongTimeActivity> longTime = open(settings, R.id.longsit_time_setting, LongTimeActivity.class);
        View hours = longTime.get().findViewById(R.id.hours_time);
        View minutes = longTime.get().findViewById(R.id.minutes_time);
        // A zero height would make both drag distances zero, so the pickers must already have been
        // laid out.
        assertTrue(hours.getHeight() > 0);
        // 5 items show at once; one item up on the hours (23 at the top down to 00) goes from 2 to 1
        drag(hours, -hours.getHeight() / 5f);
        // Each picker change is reported at once in a toast, before anything is saved on the way
        // back.
        assertTrue(toast().contains(" 01 "));
        // two items down on the minutes goes from 00 to 02
        drag(minutes, 2 * minutes.getHeight() / 5f);
        assertTrue(toast().contains(" 02"));
        // The row shows the new interval only after returning to the menu, and idle gives it time
        // to refresh.
        back(longTime, settings);
        idle(100);
        assertEquals("1 " + h + " 2 " + min, row.getRightText());
        // The picks are stored as ints under "ahours" and "aminutes". The -1 default would show up
        // if nothing had been written.
        assertEquals(1, app.getSharedPreferences("hourtime", 0).getInt("ahours", -1));
        assertEquals(2, app.getSharedPreferences("hourtime", 0).getInt("aminutes", -1));
    }
}
