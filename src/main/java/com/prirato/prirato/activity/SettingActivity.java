/*
 * Settings screen made of RowView rows; tapping a row opens another activity, and one row shows
 * the sit reminder interval read from the "hourtime" preferences. Before opening LongTimeActivity
 * it registers its MyHandler on WNApplication so that a message with what 0 can refresh that text.
 * onDestroy removes the handler only if it is still the registered one. Every resume posts
 * SendIsGetEvent(false, false) on the default EventBus, and a static instance with setTime and
 * LongTime holds a time string for callers of getInstance.
 */
package com.prirato.prirato.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.prirato.prirato.R;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.base.WNApplication;
import com.prirato.prirato.event.SendIsGetEvent;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.RowView;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    private RowView blueRow;
    private RowView heightRowSetting;
    private RowView studyRowSetting;
    private RowView unitRowSetting;
    private RowView buzzerRowSetting;
    private RowView handleRowSetting;
    private RowView closeRowSetting;
    private RowView crashRowSetting;
    private RowView aboutSetting;
    private RowView longTimeSetting;
    LongTimeActivity longTimeActivity;
    String mLongTime;
    private WNApplication myApplication;
    /**
     * Created in initViews on the thread running it, and handed to the application only when the
     * interval row is tapped.
     */
    private MyHandler myHandler;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        myHandler = new MyHandler();
        blueRow = (RowView) findViewById(R.id.blue_row);
        heightRowSetting = (RowView) findViewById(R.id.height_row_setting);
        studyRowSetting = (RowView) findViewById(R.id.study_row_setting);
        unitRowSetting = (RowView) findViewById(R.id.unit_row_setting);
        buzzerRowSetting = (RowView) findViewById(R.id.buzzer_row_setting);
        handleRowSetting = (RowView) findViewById(R.id.handle_row_setting);
        closeRowSetting = (RowView) findViewById(R.id.close_row_setting);
        crashRowSetting = (RowView) findViewById(R.id.crash_row_setting);
        aboutSetting = (RowView) findViewById(R.id.about_setting);
        longTimeSetting = (RowView) findViewById(R.id.longsit_time_setting);
        //静坐提醒
        longTimeActivity = new LongTimeActivity(getBaseContext());
        // All ten rows go to setViewOnClick, so their taps arrive in onClick below.
        setViewOnClick(
                blueRow,
                heightRowSetting,
                studyRowSetting,
                unitRowSetting,
                buzzerRowSetting,
                handleRowSetting,
                closeRowSetting,
                crashRowSetting,
                aboutSetting,
                longTimeSetting
        );
        // Filled once at start; later changes arrive only through MyHandler.
        longTimeShowText();
    }
    private void longTimeShowText() {
        SharedPreferences sharedPreferences = getSharedPreferences("hourtime", MODE_PRIVATE);
        // Falls back to 2 hours and 0 minutes when nothing is stored; stored values 1 and 30 show
        // as "1 " + hour unit + " 30 " + minute unit.
        int Shours = sharedPreferences.getInt("ahours", 2);
        int Sminutes = sharedPreferences.getInt("aminutes", 0);
        String hour_until = getApplicationContext().getString(R.string.hour_h);
        String minute_until = getApplicationContext().getString(R.string.minute_m);
        longTimeSetting.setRightText(Shours + " " + hour_until + " " + Sminutes + " " + minute_until);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here get nothing beyond super.onClick.
        switch (v.getId()) {
            case R.id.blue_row:
                Log.d("SettingActivity", "BleScanActivity 92");
                Intent intent=new Intent(this, BleScanActivity.class);
                // Tells the scan screen it was opened from settings.
                intent.putExtra("isSetting",true);
                startActivity(intent);

                Log.e("Test", "BleScanActivity");
                break;
            case R.id.height_row_setting:
                startActivity(new Intent(this, HeightSetActivity.class));
                Log.e("Test", "HeightSetActivity");
                break;
            case R.id.study_row_setting:
                startActivity(new Intent(this, StudyActivity.class));
                Log.e("Test", "StudyActivity");
                break;
            case R.id.unit_row_setting:
                startActivity(new Intent(this, UnitActivity.class));
                Log.e("Test", "UnitActivity");
                break;
            case R.id.buzzer_row_setting:
                startActivity(new Intent(this, BuzzerActivity.class));
                Log.e("Test", "BuzzerActivity");
                break;
            case R.id.close_row_setting:
                startActivity(new Intent(this, CloseActivity.class));
                Log.e("Test", "CloseActivity");
                break;
            case R.id.handle_row_setting:
                startActivity(new Intent(this, HandleActivity.class));
                Log.e("Test", "HandleActivity");
                break;
            case R.id.crash_row_setting:
                startActivity(new Intent(this, CrashActivity.class));
                Log.e("Test", "CrashActivity");
                break;
            case R.id.about_setting:
                startActivity(new Intent(this, AboutActivity.class));
                Log.e("Test", "AboutActivity");
                break;
            case R.id.longsit_time_setting:
                // The handler is registered before starting the screen, so it is already in place
                // when that screen runs.
                WNApplication.getInstance().setmHandler(myHandler);
                startActivity(new Intent(this, LongTimeActivity.class));
                Log.e("Test", "LongTimeActivity");

                break;
        }
    }

    final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 acts and re-reads the stored interval; any other message is ignored.
            switch (msg.what) {
                case 0:
                    longTimeShowText();
                    break;
            }
        }
    }

    /**
     * Built with the public constructor at class load, so it is a separate object from any screen
     * the system shows; setTime and LongTime on it share mLongTime among all callers of
     * getInstance.
     */
    private static final SettingActivity instance = new SettingActivity();


    public SettingActivity() {
    }
    public static SettingActivity getInstance() {
        return instance;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including each return from a sub-screen opened by the rows.
        EventBus.getDefault().post(new SendIsGetEvent(false, false));
    }

    public void setTime(String time) {
        mLongTime = time;
    }

    public String LongTime() {
        return mLongTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check means a handler registered later by another screen is not cleared
        // when this one goes away.
        if (WNApplication.getInstance().getmHandler() == myHandler) {
            WNApplication.getInstance().setmHandler(null);
        }
        WNActivityManager.getInstance().finishActivity(this);
        Log.e("Test", "ondestory");
    }
}
