/*
 * Keeps a process-wide manager that registers the "subscribe" notification channel and schedules
 * or cancels the reminder alarms that `LocalAlarmReceiver` handles. `createNotificationChannel`
 * sets `notificationChannelManager` and must run before the receiver posts. Alarms are identified
 * by request code plus the receiver component and the same action string. So registering again
 * with a code replaces that alarm, and cancelling works only for codes 0 and 1.
 */
package com.prirato.prirato.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.prirato.prirato.R;

import java.util.Calendar;

public class LocalNotificationManager {

    /**
     * Created lazily by `get()` with no locking.
     */
    private static LocalNotificationManager sInstance;

    /**
     * Null until `createNotificationChannel` has run.
     */
    public NotificationManager notificationChannelManager;

    public static LocalNotificationManager get(){
        if(sInstance == null){
            sInstance = new LocalNotificationManager();
        }
        return sInstance;
    }

    /**
     * If notifications are disabled for the app, opens the general system settings screen.
     */
    private void notificationEnable(Context context) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        boolean isEnabled = notification.areNotificationsEnabled();
        if (isEnabled) {
            Log.d("系统通知", "允许系统通知");
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        }
    }

    public void createNotificationChannel(Context context) {
        //Android8.0以上需要设定通知渠道
        notificationEnable(context);

        notificationChannelManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Log.d("系统通知", "注册通知渠道");
            //声音属性
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)//通知用途
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)//内容类型
                    .build();
            // 通知提示音的 raw 资源 id
            Uri noUri = Uri.parse("android.resource://" + context.getPackageName() + "/2131623936");

            // On a channel id that already exists, Android keeps its earlier sound and importance,
            // so these settings apply only on first creation.
            NotificationChannel channel= new NotificationChannel("subscribe",context.getResources().getString(
                    R.string.setting_longtime), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(noUri, att);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationChannelManager.createNotificationChannel(channel);
        }
    }


    // 注册下次久坐通知
    public void registerNotifiMessage(Context context,int reIndex, int second){
        // Schedules one wake-up alarm at now plus `second` seconds that fires
        // `LocalAlarmReceiver`.
        Log.d("通知注册", "注册通知：" + second + "index: " + reIndex);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, second);

        Intent alermIntent = new Intent(context, LocalAlarmReceiver.class);
        alermIntent.setAction("com.e_eduspace.TIMER_ACTION1");

        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context,
                reIndex, alermIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling first, then setting, leaves at most one alarm per request code.
        alarmManager.cancel(alarmPendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                alarmPendingIntent);
    }

    /**
     * Request codes 0 and 1 are cancelled, with the same component and action as at registration,
     * so alarms under other codes stay scheduled.
     */
    public void cancelNotifiMessage(Context context){
        Log.d("通知注册", "取消通知");
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        for(int i=0;i<2;i++){
            Intent alermIntent = new Intent(context, LocalAlarmReceiver.class);
            alermIntent.setAction("com.e_eduspace.TIMER_ACTION1");
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context,
                    i, alermIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(alarmPendingIntent);
        }
    }
}
