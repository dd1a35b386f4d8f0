/*
 * Handles the sitting-reminder alarm broadcast and posts a notification. Tapping it opens the
 * table screen when Bluetooth is connected, otherwise the scan screen. The static `notifiIndex` is
 * shared by every call in the process and serves as the notification id, the `PendingIntent`
 * request code and the re-arm trigger. When the index is 1 and the app is in the background, the
 * next alarm is scheduled ten minutes ahead. The index is then incremented, so only the first
 * alarm re-arms unless `setNotifiIndex` resets it.
 * `LocalNotificationManager.createNotificationChannel` must have run before, since it sets the
 * manager used to post.
 */
package com.prirato.prirato.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.prirato.prirato.R;
import com.prirato.prirato.activity.BleScanActivity;
import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.base.WNApplication;

public class LocalAlarmReceiver extends BroadcastReceiver {
	/**
	 * Set to true once any alarm has been received, and readable through `isHasAlarmReceiver`.
	 */
	private static boolean hasAlarmReceiver = false;
	
	/**
	 * Starts at 1. For example, the first alarm re-arms itself and posts id 1, then the re-armed
	 * alarm posts id 2 and does not re-arm.
	 */
	private static int notifiIndex = 1;
	
	public static boolean isHasAlarmReceiver() {
		return hasAlarmReceiver;
	}

	public static void setHasAlarmReceiver(boolean hasAlarmReceiver) {
		LocalAlarmReceiver.hasAlarmReceiver = hasAlarmReceiver;
	}

	public static void setNotifiIndex(int notifiIndex){
		LocalAlarmReceiver.notifiIndex = notifiIndex;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		hasAlarmReceiver = true;

		Toast.makeText(context, "定时时间到了", Toast.LENGTH_SHORT).show();
		Log.d("系统通知","收到久坐通知");

		// 注册下次久坐通知
		if(notifiIndex == 1 && WNApplication.getInstance().isRunInBackground()){
			// Request code 1 and 600 seconds, which replaces any pending alarm with code 1.
			LocalNotificationManager.get().registerNotifiMessage(context,notifiIndex,10 * 60);
		}

		Intent mIntent;
		if (BlueSendManager.get().isConnect()) {
			mIntent = new Intent(context,TableActivity.class);
			mIntent.putExtra("LocationNotification", "LocationNotification");
		} else {
			Log.d("LocalAlarmReceiver","BleScanActivity 52");
			mIntent = new Intent(context, BleScanActivity.class);
			mIntent.putExtra("LocationNotification", "LocationNotification");
		}
		// Using the index as the request code with `FLAG_UPDATE_CURRENT` gives each notification
		// its own tap intent.
		PendingIntent pi = PendingIntent.getActivity(context, notifiIndex, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String title = context.getResources()
				.getString(R.string.setting_longtime);
		String result = context.getResources().getString(R.string.localNotifiContent);

		Notification notification;
		// From Android O on, notifications need a channel. "subscribe" is the channel id that
		// `LocalNotificationManager` registers.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			notification = new Notification.Builder(context,"subscribe")
					.setChannelId("subscribe")
					.setContentTitle(title)
					.setContentText(result)
					.setSmallIcon(R.mipmap.icon_app1)
					.setContentIntent(pi)
					.setAutoCancel(true)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_app1))
					.build();
		}else{
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "subscribe")
					.setContentTitle(title)
					.setContentText(result)
					// 设置通知的优先级（用于5.0之前）
					.setPriority(Notification.PRIORITY_HIGH)
					.setSmallIcon(R.mipmap.icon_app1)//设置通知小ICON
					.setOngoing(true)
					.setAutoCancel(true)
					.setContentIntent(pi)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_app1))
					.setChannelId("subscribe");
			notification = notificationBuilder.build();
		}
		// The same id replaces an existing notification, and the increment that follows gives the
		// next one a new id.
		LocalNotificationManager.get().notificationChannelManager.notify(notifiIndex,notification);
		notifiIndex ++;
	}

}
