/*
 * Builds a day-by-day list of sitting and standing records for every date from 2017-10-01 up to
 * today and shows it in a ListView through HealthAdapter. initData runs the steps in a fixed
 * order. initList creates the four lists, initStoreHealData copies the stored records in reverse,
 * and initDate fills dateList before calling initRealData, invertedOrder, initAdapter and the
 * visibility setter. Days without a stored record get a placeholder with id, sit time and stand
 * time of 0, and the finished list runs in the reverse order of the dates.
 */
package com.prirato.prirato.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prirato.prirato.R;
import com.prirato.prirato.adapter.HealthAdapter;
import com.prirato.prirato.base.BaseActivity;
import com.prirato.prirato.database.dao.HealthDaoManager;
import com.prirato.prirato.model.HealthDataModel;
import com.prirato.prirato.utils.HealthTimeAndRateUtils;
import com.prirato.prirato.utils.WNActivityManager;
import com.prirato.prirato.view.TitleView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SitUpListActivity extends BaseActivity {
    private TitleView titleView;
    private ListView lvHealth;
    private HealthAdapter adapter;
    private List<String> dateList;
    private List<HealthDataModel> healthDataModels;
    private List<HealthDataModel> healthDataModelList;
    private List<HealthDataModel> realHealData;
    private AutoLinearLayout allContentHealth;

    @Override
    protected int getLayoutID() {
        return R.layout.act_situp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WNActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        lvHealth = (ListView) findViewById(R.id.lv_sit_up);
        allContentHealth = (AutoLinearLayout) findViewById(R.id.all_content_health);
    }

    @Override
    protected void initData() {
        super.initData();
        // initList has to run first, because the other steps add to the lists it creates.
        initList();
        initStoreHealData();
        initDate();
    }

    /*初始化列表*/
    private void initList() {
        healthDataModelList = new ArrayList<>();
        dateList = new ArrayList<>();
        healthDataModels = new ArrayList<>();
        realHealData = new ArrayList<>();
    }
    /*初始化本地存储的健康数据*/
    private void initStoreHealData() {
        List<HealthDataModel> dataList = HealthDaoManager.getInstance(this).getHealthDataList();
        if (dataList != null && dataList.size() > 0) {
            // Copies the DAO list back to front; a null or empty list leaves healthDataModelList
            // empty, so every day becomes a placeholder.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                healthDataModelList.add(dataList.get(i));
            }
            Log.i("healthDataModelList", new Gson().toJson(healthDataModelList));
        }
    }
    /*初始化日期数据*/
    private void initDate() {
        // Fixed start date; betweenDays supplies the dates from it to today as strings, which are
        // matched against each record's date text.
        String startTime = "2017-10-01";
        String nowDate = HealthTimeAndRateUtils.getNowDate();
        List<String> allDate = HealthTimeAndRateUtils.betweenDays(startTime, nowDate);
        // A null or empty result leaves dateList empty, so the shown list is empty too.
        if (allDate != null && allDate.size() > 0) {
            dateList.addAll(allDate);
        }
        Log.i("dateList",new Gson().toJson(dateList));
        initRealData();
        invertedOrder();
        initAdapter();
        setAllContentHealthLayout(true);
    }
    /*初始化真实数据*/
    private void initRealData() {
        for (int i = 0; i < dateList.size(); i++) {
            boolean isExist = false;
            for (int j = 0; j < healthDataModelList.size(); j++) {
                // Every stored record with exactly this date string is added, so a day with
                // several records appears several times. Only a day with none gets a placeholder,
                // and the work grows with dates times records.
                if (dateList.get(i).equals(healthDataModelList.get(j).getDate())) {
                    healthDataModels.add(healthDataModelList.get(j));
                    isExist = true;
                }
            }
            if (!isExist) {
                HealthDataModel noDateModel = new HealthDataModel();
                noDateModel.set_id(0L);
                noDateModel.setDate(dateList.get(i));
                noDateModel.setSitTime(0L);
                noDateModel.setStandTime(0L);
                healthDataModels.add(noDateModel);
            }
        }
        Log.i("healthDataModels",new Gson().toJson(healthDataModels));
    }
    /*倒序展示时间*/
    private void invertedOrder() {
        // Reverses against the date order: dates [A, B] with a record only on B give [placeholder
        // A, record B], shown as [record B, placeholder A].
        for (int i = healthDataModels.size() - 1; i >= 0; i--) {
            realHealData.add(healthDataModels.get(i));
        }
        Log.i("realHealDataList",new Gson().toJson(realHealData));
    }
    /*初始化数据适配器*/
    private void initAdapter() {
        // The adapter gets the realHealData list itself, filled completely before this point.
        adapter = new HealthAdapter(this, this.realHealData);
        lvHealth.setAdapter(adapter);
    }
    /*设置布局页面全部的可见性*/
    private void setAllContentHealthLayout(boolean isShow) {
        // Called only with true in this class, so the content layout is always made visible once
        // the list is set.
        if (isShow) {
            allContentHealth.setVisibility(View.VISIBLE);
        } else {
            allContentHealth.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate.
        WNActivityManager.getInstance().finishActivity(this);
    }
}
