/*
 * Application that sees when the app goes to and returns from the background by counting started
 * activities. On leaving, it starts a timer that calls BlueSendManager's onDestroyRunLoop about
 * once a minute while away, and may schedule a sit reminder notification. Returning cancels that
 * timer. onCreate also creates the notification channel, sets up AutoLayout and resets stored
 * height presets on first run or when they are stored in an unexpected form. isShowSitWarning
 * hands out the alarm flag set in LocalAlarmReceiver once per alarm.
 */
package com.prirato.prirato.base;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.prirato.prirato.activity.TableActivity;
import com.prirato.prirato.utils.BlueSendManager;
import com.prirato.prirato.utils.CustomHeightStoreUtils;
import com.prirato.prirato.utils.LocalAlarmReceiver;
import com.prirato.prirato.utils.LocalNotificationManager;
import com.prirato.prirato.utils.SharedPreferencesUtils;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Timer;
import java.util.TimerTask;

public class WNApplication extends Application {
    /**
     * Started but not yet stopped activities; 0 means no screen is visible.
     */
    private int appCount = 0;
    private boolean isRunInBackground = false;

    public boolean isRunInBackground() {
        return isRunInBackground;
    }

    /**
     * Milliseconds to pass to the next reminder; 0 or less makes leaveApp reload the interval from
     * preferences.
     */
    private int lastSitTipTimeCount=0;
    private int sitTipTimeCount=0;
    private boolean closeSitTip =false;
    private boolean isSitModel =false;

    public int getLastSitTipTimeCount() {
        return lastSitTipTimeCount;
    }

    public void setLastSitTipTimeCount(int lastSitTipTimeCount) {
        this.lastSitTipTimeCount = lastSitTipTimeCount;
    }

    public int getSitTipTimeCount() {
        return sitTipTimeCount;
    }

    public void setSitTipTimeCount(int sitTipTimeCount) {
        this.sitTipTimeCount = sitTipTimeCount;
    }

    private boolean showSitWarning=false;

    public void setSitModel(boolean sitModel) {
        isSitModel = sitModel;
    }

    public void setCloseSitTip(boolean closeSitTip) {
        this.closeSitTip = closeSitTip;
    }


    public boolean isShowSitWarning() {
        // Consumes the flag, so the first call after an alarm returns true and later calls return
        // false.
        if(LocalAlarmReceiver.isHasAlarmReceiver()){
            LocalAlarmReceiver.setHasAlarmReceiver(false);
            return true;
        }
        else return false;
    }

    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    /**
     * Timer period in seconds.
     */
    private int SECOND = 5;
    private int backGroundCount = 0;
    private Handler mHandler = null;
    public static boolean isBleScan = false;
    private static WNApplication instance;

    public static boolean isIsBleScan() {
        return isBleScan;
    }

    public static void setIsBleScan(boolean isBleScan) {
        WNApplication.isBleScan = isBleScan;
    }

    public static WNApplication getInstance() {return instance;}

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for code run by the calls below; it is null before
        // onCreate.
        instance = this;
        LocalNotificationManager.get().createNotificationChannel(this);
        AutoLayoutConifg.getInstance().init(this);
        initUserHeight();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;//记录当前activity的个数
                // isRunInBackground is true only after leaveApp, so a first launch does not call
                // back2App.
                if(isRunInBackground){  //应用切换到前台
                    back2App(activity);
                }
                if (activity.getClass() == TableActivity.class) {
                    Log.d("onActivityStarted", "进入控制界面");
                    LocalNotificationManager.get().cancelNotifiMessage(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Both started and resumed cancel the pending notification, so it clears whichever
                // callback comes first.
                if (activity.getClass() == TableActivity.class) {
                    Log.d("onActivityStarted", "进入控制界面");
                    LocalNotificationManager.get().cancelNotifiMessage(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--; //记录当前activity的个数
                // a screen recreated for a configuration change, such as a rotation, stays in the app
                if (appCount == 0 && !activity.isChangingConfigurations()) {
                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    private void back2App(Activity activity){
        Log.d("onActivityStarted", "进入前台");
        isRunInBackground=false;
        // mTimerTask is non-null here because leaveApp sets isRunInBackground and creates the task
        // together. Nulling it lets the next leaveApp schedule a new task, since a cancelled
        // TimerTask cannot be scheduled again.
        mTimerTask.cancel();
        mTimerTask=null;

    }

    private void leaveApp(Activity activity){
        Log.d("onActivityStopped", "进入后台");
        isRunInBackground=true;
        backGroundCount=0;
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d("TimerTask", "定时任务");
                    backGroundCount++;
                    // First run is 1 s after leaving, then every 5 s, so the 12th run comes 1 +
                    // 11*5 = 56 s later. The counter then resets and onDestroyRunLoop repeats
                    // every 60 s while the app stays in the background.
                    if (backGroundCount < 12)
                        return;
                    backGroundCount = 0;
                    BlueSendManager.get().onDestroyRunLoop();

                }
            };

            mTimer.schedule(mTimerTask, 1000, 1000 * SECOND);
        }

        // "Long_time_interval" gives 600000 ms. Otherwise hours and minutes are read with defaults
        // 2 and 0: 2*3600000 = 7200000 ms, and 1 h 30 min gives 5400000.
        if(lastSitTipTimeCount<=0){
            SharedPreferences preferences =getSharedPreferences("hourtime",MODE_PRIVATE);
            boolean tenMinuteInterval = preferences.getBoolean("Long_time_interval",false);
            if (tenMinuteInterval) sitTipTimeCount=10*60*1000;
            else {
                int longhtimes = preferences.getInt("ahours",2);
                int longmtimes = preferences.getInt("aminutes",0);
                sitTipTimeCount=longhtimes*60*60*1000+longmtimes*60*1000;
            }
            closeSitTip=preferences.getBoolean("Long_time_close",false);
            lastSitTipTimeCount = sitTipTimeCount;
        }

        // The notification gets the interval in seconds (7200000/1000 = 7200). Zeroing
        // lastSitTipTimeCount makes the next leave re-read preferences. When no notification is
        // scheduled, the old values stay, so the next leave reads only the setters' current flags.
        if(!closeSitTip&&isSitModel&&sitTipTimeCount>=60*1000){
            LocalAlarmReceiver.setNotifiIndex(1);
            LocalNotificationManager.get().registerNotifiMessage(activity,0,lastSitTipTimeCount/1000);
            lastSitTipTimeCount=0;
        }
        else {
            Log.d("onActivityStopped", "关闭久坐提醒或者非坐姿模式或者小于一分钟");
        }
    }

    private void initUserHeight(){
        boolean isFirstStart = (boolean) SharedPreferencesUtils.getData(getApplicationContext(),"isFirst",false);
        boolean isOldVer = false;
        try {
            // A Float stored here fails the String cast, and a String without '#' fails at index
            // 1. Either exception, or a Float class name, marks the stored form as unexpected.
            Object o=SharedPreferencesUtils.getData(getApplicationContext(),"standModel", "100#0");
            isOldVer=o.getClass().getSimpleName().equals("Float");
            Log.d("noException",((String)o).split("#")[1]);
        }catch (Exception e){
            Log.d("Exception",e.toString());
            isOldVer=true;
        }
        // Runs when "isFirst" is unset or the stored form is unexpected. It clears the custom
        // list, writes the default stand and sit values, and sets "isFirst" so later starts skip
        // this.
        if (!isFirstStart || isOldVer) {
            CustomHeightStoreUtils customHeightStoreUtils = new CustomHeightStoreUtils(getApplicationContext(), "customModel");
            customHeightStoreUtils.clearDataList();
            SharedPreferencesUtils.writeData(getApplicationContext(),"standModel","100#0");
            SharedPreferencesUtils.writeData(getApplicationContext(),"sitModel","70#0");
            SharedPreferencesUtils.writeData(getApplicationContext(),"isFirst",true);
        }
    }
}
