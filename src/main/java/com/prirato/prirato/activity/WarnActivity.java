/*
 * Shows the prompt and solution of the WarnEntity passed in the launching intent, and is
 * registered with WNActivityManager from onCreate to onDestroy.
 */
package com.prirato.prirato.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.prirato.prirato.R;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.model.WarnEntity;
import com.prirato.prirato.utils.WNActivityManager;

public class WarnActivity extends BaseActivity {

    private TextView tv_name_warn, tv_content_warn;
    private WarnEntity warn;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_warn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The launcher must put a WarnEntity under the "warn" key; its prompt fills the name view
        // and its solution fills the content view.
        warn = (WarnEntity) getIntent().getSerializableExtra("warn");
        Log.d("BleW-", "-------warn=" + warn);
        tv_name_warn = (TextView) findViewById(R.id.tv_name_warn);
        tv_content_warn = (TextView) findViewById(R.id.tv_content_warn);
        tv_name_warn.setText(warn.getPrompt());
        tv_content_warn.setText(warn.getSolution());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WNActivityManager.getInstance().finishActivity(this);
    }

}
