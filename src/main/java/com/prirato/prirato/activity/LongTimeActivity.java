/*
 * Lets the user choose a long-sitting reminder interval in hours and minutes on two scrolling
 * pickers, and saves each pick under "longtime_h" and "longtime_m". initViews fills both pickers
 * with descending, zero-padded values and positions them from the stored values. It then registers
 * listeners that save each pick and reset the reminder flags in the "hourtime" preferences and the
 * application's tip state. onDestroy uses handler and myHandler, which only initData assigns. It
 * writes the interval back to "hourtime" as a decimal hour string plus separate ints, then sends
 * that handler message 0.
 */
package com.prirato.prirato.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prirato.prirato.R;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.base.WNApplication;
import com.prirato.prirato.utils.SharedPreferencesUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.OSPicker;
import com.prirato.prirato.view.TitleView;

import java.util.ArrayList;

public class LongTimeActivity extends BaseActivity {


    private int flag = 1;
    private int setFlag = 0;
    public long hour;
    /**
     * 初始定时时间
     */
    public int hours = 2;
    int queryH;
    int queryM;
    /**
     * Default minutes (0); together with hours (2) it is the fallback interval when nothing is
     * stored, and picker2's listener overwrites it.
     */
    public int minutes = 0;
    int itemHour;
    int itemMinute;


    private Context mContext;
    private TextView mSureTime;
    private Button mSaveTime;
    /**
     * Handler held by the application, cast to SettingActivity's handler type in initData;
     * onDestroy sends it message 0 after saving the interval.
     */
    private SettingActivity.MyHandler myHandler;


    private TitleView titleLongtime;
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> items2 = new ArrayList<>();
    private Handler handler;

    public LongTimeActivity(Context context) {
        this.mContext = context;
    }

    public LongTimeActivity() {

    }

    private Runnable runnable;
    OSPicker picker;
    OSPicker picker2;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_long_time;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleLongtime = (TitleView) this.findViewById(R.id.title_longtime);

        // Stored interval, falling back to the field defaults of 2 hours and 0 minutes when
        // nothing has been saved yet.
        queryH = (int) SharedPreferencesUtils.getData(getBaseContext(), "longtime_h", hours);
        queryM = (int) SharedPreferencesUtils.getData(getBaseContext(), "longtime_m", minutes);
        Log.e("SOPicker", "versionName=2.2.2.21102802  hours=" + SharedPreferencesUtils.getData(getBaseContext(), "longtime_h", hours) + " queryH=" + queryH + " queryM=" + queryM);
        picker = (OSPicker) this.findViewById(R.id.hours_time);
        // Hours run from 23 down to 0, and indexes above 13 (values 9..0) get a leading zero, so
        // the list is "23".."10","09".."00" and index i holds 23 - i.
        for (int i = 0; i < 24; i++) {
            if (i > 13) {
                items.add("0" + (23 - i));
            } else {
                items.add(23 - i + "");
            }
        }
        picker.setData(items);
        picker.setVisibleNums(5);

        picker2 = (OSPicker) this.findViewById(R.id.minutes_time);
        // Same scheme for minutes: "59".."10","09".."00", with index i holding 59 - i.
        for (int i = 0; i < 60; i++) {
            if (i > 49) {
                items2.add("0" + (59 - i));
            } else {
                items2.add((59 - i) + "");
            }
        }


        picker.setSelectedListener(new OSPicker.OnItemSelectListener() {
            @Override
            public void onItemSelect(String v) {
                // Saves the hour, then reads the minute half from preferences (default 0) rather
                // than the field, so the toast shows the full stored interval.
                hours = Integer.parseInt(v);
                Log.e("SOPicker", "moren h=" + hours);
                SharedPreferencesUtils.writeData(getBaseContext(), "longtime_h", hours);
                int minutes = (int) SharedPreferencesUtils.getData(getBaseContext(), "longtime_m", 0);
                Toast.makeText(LongTimeActivity.this, getBaseContext().getString(R.string.setting_toast_longtime) + " " + v + " " + getBaseContext().getString(R.string.hour) + minutes + " " + getBaseContext().getString(R.string.minute), Toast.LENGTH_SHORT).show();
                // Any change to the interval clears both flags and the application's close-sit-tip
                // state and pending count, so that the next leave loads the new interval.
                SharedPreferences preferences = getBaseContext().getSharedPreferences("hourtime", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("Long_time_close", false);
                editor.putBoolean("Long_time_interval", false);
                editor.apply();
                WNApplication.getInstance().setCloseSitTip(false);
                WNApplication.getInstance().setLastSitTipTimeCount(0);


            }

        });

        picker2.setData(items2);
        picker2.setVisibleNums(5);

        picker2.setSelectedListener(new OSPicker.OnItemSelectListener() {

            @Override
            public void onItemSelect(String v) {
                minutes = Integer.parseInt(v);
                SharedPreferencesUtils.writeData(getBaseContext(), "longtime_m", minutes);
                Log.e("SOPicker", "moren =" + minutes);
                // This local hours shadows the field; its default of 2 matches the field's initial
                // value.
                int hours = (int) SharedPreferencesUtils.getData(getBaseContext(), "longtime_h", 2);
                Toast.makeText(LongTimeActivity.this, getBaseContext().getString(R.string.setting_toast_longtime) + " " + hours + " " + getBaseContext().getString(R.string.hour) + " " + v + getBaseContext().getString(R.string.minute), Toast.LENGTH_SHORT).show();
                SharedPreferences preferences = getBaseContext().getSharedPreferences("hourtime", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("Long_time_close", false);
                editor.putBoolean("Long_time_interval", false);
                editor.apply();
                WNApplication.getInstance().setCloseSitTip(false);
                WNApplication.getInstance().setLastSitTipTimeCount(0);

            }

        });
        // Runs after both lists are filled; the fixed indexes such as 59 and 23 rely on them
        // holding exactly 60 and 24 entries.
        Log.d("SOPicker", "0=" + items2.get(59) + " 1=" + items2.get(58) + " 2=" + items2.get(57) + " 3=" + items2.get(56) + " 4=" + items2.get(54) + " 5=" + items2.get(53)
                + "0=" + items.get(23) + " 1=" + items.get(22) + " 2=" + items.get(21) + " 3=" + items.get(20) + " 4=" + items.get(19));
        // Index i holds 23 - i, so 24 - i equals queryH + 1; for example, a stored 5 is found at i
        // = 18 and passed as 6. The else branch passes 3, the same value the loop would give for
        // 2.
        if (queryH != 2) {
            for (int i = 0; i < items.size(); i++) {
                itemHour = Integer.parseInt(items.get(i));
                Log.d("SOPicker", "position1 =" + i + "  v=" + items.get(i) + " itemHour=" + itemHour);
                if (queryH == itemHour) {
                    picker.setDefault(24 - i);

                }
            }
        } else {
            picker.setDefault(3);
            Log.e("SOPicker", "moren3");
        }

        // 默认选中项
        if (queryM != 0) {
            // Same mapping for minutes: 60 - i equals queryM + 1, so 45 minutes sits at i = 14 and
            // gives 46; the else branch's 1 is what 0 would give.
            for (int i = 0; i < items2.size(); i++) {
                itemMinute = Integer.parseInt(items2.get(i));
                if (queryM == itemMinute) {
                    picker2.setDefault(60 - i);

                }
                Log.d("SOPicker", "position1 =" + i + "  v=" + items2.get(i) + " itemMinute=" + itemMinute);
            }
        } else {
            picker2.setDefault(1);
            Log.e("SOPicker", "moren0");
        }

    }


    @Override
    protected void initData() {
        super.initData();


        // Created here because onDestroy removes callbacks from it.
        handler = new Handler();



        myHandler = (SettingActivity.MyHandler) WNApplication.getInstance().getmHandler();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        // Re-read because the listeners may have saved new values since initViews loaded them.
        queryH = (int) SharedPreferencesUtils.getData(getBaseContext(), "longtime_h", hours);
        queryM = (int) SharedPreferencesUtils.getData(getBaseContext(), "longtime_m", minutes);
        SharedPreferences preferences1 = getBaseContext().getSharedPreferences("hourtime", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences1.edit();
        // queryM * 100 / 60 is integer division, so the fraction is truncated to hundredths: 2 h
        // 30 min gives 3000 / 60 = 50 and x = "2.5"; 1 h 20 min gives 33 and x = "1.33". queryH is
        // added to the double before the string is appended.
        String x = queryH + Math.round(queryM * 100 / 60) / 100.0 + "";
        editor.putString("hours", x);
        editor.putInt("ahours", queryH);
        editor.putInt("aminutes", queryM);
        editor.apply();
        // Sent after the editor is applied, so reads of "hourtime" within the process see the new
        // values.
        myHandler.sendEmptyMessage(0);

        Log.e("SOPicker", "onDestroy" + (queryH + Math.round(queryM * 100 / 60) / 100.0) + " queryH=" + queryH + " queryM=" + queryM);
        WNActivityManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the activity manager; onDestroy removes it again through finishActivity.
        WNActivityManager.getInstance().addActivity(this);
        Log.e("SOPicker", "onCreat");

    }


}
