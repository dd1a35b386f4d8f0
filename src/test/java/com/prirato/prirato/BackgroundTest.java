package com.prirato.prirato;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 and 20: the long-sit reminder, and the loops stopping in the background. */
public class BackgroundTest extends AppTestBase {

    @Test
    public void leavingTheAppWhileSittingSetsTheReminderWhoseTapOpensTheDesk() throws Exception {
        // the interval as the long-sit screen saves it
        app.getSharedPreferences("hourtime", Context.MODE_PRIVATE).edit().putInt("ahours", 1).putInt("aminutes", 30).commit();
        ActivityController<TableActivity> table = openTable();
        long left = System.currentTimeMillis();
        table.pause().stop();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(left + 90 * 60 * 1000, alarm.getTriggerAtMs(), 5000);

        alarm.operation.send();
        idle(100);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(1);
        assertNotNull(shown);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TableActivity.class.getName(), tap.getComponent().getClassName());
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
        assertTrue(BlueSendManager.get().getBlueCurHeight() > before + 1);
        timer.run();
        idle(100);
        float seen = BlueSendManager.get().getBlueCurHeight();
        idle(2000);
        assertTrue(desk.getHeight() > seen + 5);
        assertEquals(seen, BlueSendManager.get().getBlueCurHeight(), 0);
    }
}
