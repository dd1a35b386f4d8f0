/*
 * Checks what the app does once the desk screen goes to the background: the reminder alarm held by
 * AlarmManager, the notification shown when it fires, and how long the app's periodic height
 * queries keep running. Each test reaches the desk screen through openTable, moves time with idle
 * or by running the application's timer task by hand, and reads the alarm and notification
 * managers through Robolectric shadows.
 */
package com.prirato.prirato;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prirato.prirato.activity.LongTimeActivity;
import com.prirato.prirato.activity.SettingActivity;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.base.WNApplication;
import com.prirato.prirato.utils.BlueSendManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long-sit reminder, and the loops stopping in the background. */
public class BackgroundTest extends AppTestBase {

    @Test
    public void leavingTheAppWhileSittingSetsTheReminderWhoseTapOpensTheDesk() throws Exception {
        // a new user, who never opened the long-sit screen, has the 2 h that Settings shows
        ActivityController<TableActivity> table = openTable();
        // The trigger time is measured from the moment the app leaves, so it is captured just
        // before stop, and assertAlarmIn allows 5 s either way.
        long left = System.currentTimeMillis();
        table.pause().stop();
        // Sending the alarm's PendingIntent does what the system would do when the alarm comes
        // due; the idle that follows lets the broadcast be handled.
        assertAlarmIn(left, 2 * 60).operation.send();
        idle(100);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(1);
        assertNotNull(shown);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TableActivity.class.getName(), tap.getComponent().getClassName());
        Uri sound = notifications.getNotificationChannel("subscribe").getSound();
        // The channel's sound URI ends in a resource id, whose entry name must be notify_sound,
        // and the stream must open and yield at least one byte.
        assertEquals("notify_sound", app.getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment())));
        assertTrue(app.getContentResolver().openInputStream(sound).read() >= 0);
    }

    @Test
    public void aNewIntervalIsTheOneThatTheNextReminderUses() {
        ActivityController<TableActivity> table = openTable();
        BlueSendManager.get().yy_startStand(100);
        idle(3000);
        // standing, the app loads the 2 h interval and registers nothing
        table.pause().stop();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        table.restart().resume();
        ActivityController<SettingActivity> settings = openSettings(table);
        ActivityController<LongTimeActivity> longTime = open(settings, R.id.longsit_time_setting, LongTimeActivity.class);
        View hours = longTime.get().findViewById(R.id.hours_time);
        View minutes = longTime.get().findViewById(R.id.minutes_time);
        // two items up on the hours goes from 2 to 0, four down on the minutes from 00 to 04
        drag(hours, -2 * hours.getHeight() / 5f);
        drag(minutes, 4 * minutes.getHeight() / 5f);
        back(longTime, settings);
        back(settings, table);
        // Leaving while standing registered no alarm, so the desk is put back to sitting before
        // leaving; the alarm then uses the 4 min just chosen, 0 h and 04.
        table.get().findViewById(R.id.btn_sit_control).performClick();
        idle(3000);
        long left = System.currentTimeMillis();
        table.pause().stop();
        assertAlarmIn(left, 4);
    }

    private ShadowAlarmManager.ScheduledAlarm assertAlarmIn(long left, int minutes) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The 5000 ms tolerance absorbs the time between reading left and the app working out the
        // trigger.
        assertEquals(left + minutes * 60 * 1000L, alarm.getTriggerAtMs(), 5000);
        return alarm;
    }

    @Test
    public void theQueriesStopAboutAMinuteAfterLeavingTheApp() throws Exception {
        ActivityController<TableActivity> table = openTable();
        BlueSendManager.get().yy_startStand(100);
        table.pause().stop();
        // the application's timer runs its task every 5 s of wall time: the test runs the task in
        // its place, so that looper time and the task's runs keep step
        stopHost();
        Field field = WNApplication.class.getDeclaredField("mTimerTask");
        field.setAccessible(true);
        TimerTask timer = (TimerTask) field.get(app);
        // the first 11 runs leave the loops going
        for (int i = 0; i < 11; i++) {
            timer.run();
        }
        float before = BlueSendManager.get().getBlueCurHeight();
        idle(1000);
        // A height still rising by more than 1 within a second shows the queries are still being
        // answered after the eleventh run.
        assertTrue(BlueSendManager.get().getBlueCurHeight() > before + 1);
        // The twelfth run is the one that stops the loops.
        timer.run();
        idle(100);
        float seen = BlueSendManager.get().getBlueCurHeight();
        idle(2000);
        // The desk goes on rising by more than 5 over 2 s while the height the app holds stays
        // exactly where it was, so it is the queries that stopped, not the desk.
        assertTrue(desk.getHeight() > seen + 5);
        assertEquals(seen, BlueSendManager.get().getBlueCurHeight(), 0);
    }
}
