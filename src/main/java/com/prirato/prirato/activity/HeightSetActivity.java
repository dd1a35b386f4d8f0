/*
 * Lists the stored standing and sitting heights in the display unit, and opens the editor or the
 * memory screen. Each onResume rereads both preference strings ("value#unitFlag"), converts them
 * with autoInOrCm and formats cm with 0 decimals or inches with 1. The raw strings are kept in
 * fields and passed unchanged to HeightActivity. That activity saves and finishes, so returning
 * here refreshes the rows.
 */
package com.prirato.prirato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.prirato.prirato.R;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.config.Constant;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;
import com.prirato.prirato.utils.SharedPreferencesUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.RowView;

public class HeightSetActivity extends BaseActivity {

    private RowView stand_row_heightSet,sit_row_heightSet,memory_row_heightSet;
    private String standHeight;
    private String sitHeight;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_height_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        Log.e("Test","HeightSetActivity" + "   initViews");
        stand_row_heightSet = findViewById(R.id.stand_row_heightSet);
        sit_row_heightSet = findViewById(R.id.sit_row_heightSet);
        memory_row_heightSet = findViewById(R.id.memory_row_heightSet);
        setViewOnClick(stand_row_heightSet, sit_row_heightSet, memory_row_heightSet);
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before anything is saved, the defaults "100#0" and "70#0" are used. Both are tagged with
        // unit flag 0, the one HeightActivity writes for cm.
        standHeight = (String) SharedPreferencesUtils.getData(this, "standModel", "100#0");
        String[] standHeightList = standHeight.split("#");
        sitHeight = (String) SharedPreferencesUtils.getData(this, "sitModel", "70#0");
        String[] sitHeightList = sitHeight.split("#");

        // Converts each stored value from its saved unit to the current one, so a height saved in
        // inches displays correctly in cm mode.
        float showStandHeight =  HealthTimeAndRateUtils.autoInOrCm(Float.parseFloat(standHeightList[0]), standHeightList[1], Constant.YY_ISMM);
        float showSitHeight =  HealthTimeAndRateUtils.autoInOrCm(Float.parseFloat(sitHeightList[0]), sitHeightList[1], Constant.YY_ISMM);
        if (Constant.YY_ISMM) {
            stand_row_heightSet.setRightText(HealthTimeAndRateUtils.floatHeight(showStandHeight, "0") + "cm");
            sit_row_heightSet.setRightText(HealthTimeAndRateUtils.floatHeight(showSitHeight, "0") + "cm");
        } else {
            stand_row_heightSet.setRightText(HealthTimeAndRateUtils.floatHeight(showStandHeight, "1") + "in");
            sit_row_heightSet.setRightText(HealthTimeAndRateUtils.floatHeight(showSitHeight, "1") + "in");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.stand_row_heightSet:
                Intent stand = new Intent(this,HeightActivity.class);
                stand.putExtra("model", "standModel");
                // The unconverted stored string is passed on. HeightActivity splits and converts
                // it again itself.
                stand.putExtra("height",standHeight);
                startActivity(stand);
                break;
            case R.id.sit_row_heightSet:
                Intent sit = new Intent(this,HeightActivity.class);
                sit.putExtra("model","sitModel");
                sit.putExtra("height",sitHeight);
                startActivity(sit);
                break;
            case R.id.memory_row_heightSet:
                // Opens MemoryActivity with no extras.
                Intent memory = new Intent(this,MemoryActivity.class);
                startActivity(memory);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WNActivityManager.getInstance().finishActivity(this);
    }
}
