/*
 * Shows the app's version on an about screen. initViews sets the version text from a string
 * resource followed by the name AppUtils reports. The activity registers itself with
 * WNActivityManager in onCreate and is finished through it in onDestroy.
 */
package com.prirato.prirato.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prirato.prirato.BuildConfig;
import com.prirato.prirato.R;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.utils.AppUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.RowView;
import com.prirato.prirato.view.TitleView;
import com.zhy.autolayout.AutoFrameLayout;

public class AboutActivity extends BaseActivity {


    private Handler handler;
    private Runnable runnable;

    private TitleView titleBuzzer;
    private RowView introduceRow;
    private AutoFrameLayout closeIntroduceRow;


    private int flag = 1;
    private int setFlag = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);

    }

    //初始化views
    @Override
    protected void initViews() {
        super.initViews();
        // Logs the generated BuildConfig version name next to the one AppUtils returns, so the two
        // can be compared in the log.
        Log.e("About", "versionName=" + BuildConfig.VERSION_NAME + "AppUtils=" + AppUtils.getVersionName(getApplicationContext()));
        titleBuzzer = (TitleView) findViewById(R.id.title_about);
        //版本号
        versionTv = (TextView) findViewById(R.id.version_tv);

        // The label is the version_number string with the version name appended directly; no
        // separator is added here.
        versionTv.setText(getApplicationContext().getString(R.string.version_number)+AppUtils.getVersionName(getApplicationContext()));

    }
    TextView versionTv;

    @Override
    protected void initData() {
        super.initData();
        // This is the only place the handler is created, and onDestroy calls removeCallbacks on it
        // without a null check, so initData must have run before the activity is destroyed.
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_row_buzzer:

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        WNActivityManager.getInstance().finishActivity(this);
    }

}
