/*
 * Keeps one shared instance wrapping a greenDAO HealthDataModelDao of records, each holding a
 * date, a sit time and a stand time. Every read or update loads all records and treats the last
 * one as the newest and the first as the oldest. Updates add an interval to the newest record's
 * stored total rather than replacing it.
 */
package com.prirato.prirato.database.dao;

import android.content.Context;
import android.util.Log;

import com.prirato.prirato.greendao.HealthDataModelDao;
import com.prirato.prirato.model.HealthDataModel;

import java.util.List;

/**
 * Describe:设计成单例模式
 */
public class  HealthDaoManager {
    private static HealthDaoManager healthDaoManager;
    private HealthDataModelDao healthDao;

    private HealthDaoManager(Context context) {
        // The DAO comes from the GreenDaoManager session; the context matters only on the first
        // getInstance call.
        healthDao = GreenDaoManager.getInstance(context).getSession().getHealthDataModelDao();
    }

    public synchronized static HealthDaoManager getInstance(Context context) {
        if (healthDaoManager == null) {
            healthDaoManager = new HealthDaoManager(context);

        }
        return healthDaoManager;
    }

    public void addHealthData(String date,long sitTime,long standTime) {
        // A null id lets greenDAO assign the key on insert; when healthDao is null, nothing is
        // stored.
        HealthDataModel alarm = new HealthDataModel(null, date,sitTime,standTime);
        if (healthDao != null) {
            healthDao.insert(alarm);
        }
    }

    /**
     * 获取最新一条 数据日期
     */
    public String getHealthDate() {
        // The empty default is never returned: an empty table or a null last entry gives null.
        String date = "";
        List<HealthDataModel> healthDataModelList = healthDao.loadAll();
        if (healthDataModelList != null && healthDataModelList.size() > 0) {
            HealthDataModel healthDataModel = healthDataModelList.get(healthDataModelList.size() - 1);
            if (healthDataModel != null) {
                date = healthDataModel.getDate();
                return date;
            }
        }
        return null;
    }

    /**
     * 获取最远一条 数据日期
     */
    public String getOldDate() {
        List<HealthDataModel> healthDataModelList = healthDao.loadAll();
        if (healthDataModelList != null && healthDataModelList.size() > 0) {
            // Index 0 of loadAll is treated as the oldest record.
            HealthDataModel healthDataModel = healthDataModelList.get(0);
            if (healthDataModel != null) {
                return healthDataModel.getDate();
            }
        }
        return null;
    }

    /**
     * 修改最新一条 时长方法
     */
    public void updateSitTime(long sitTimeInterval) {
        List<HealthDataModel> healthDataModelList = healthDao.loadAll();
        if (healthDataModelList != null && healthDataModelList.size() > 0) {
            HealthDataModel healthDataModel = healthDataModelList.get(healthDataModelList.size() - 1);
            long s = 0;
            if (healthDataModel != null) {
                // A negative stored total counts as 0: stored 120 plus an interval of 30 gives
                // 150, and stored -5 plus 30 gives 30.
                if (healthDataModel.getSitTime() >= 0) {
                    s = healthDataModel.getSitTime();
                }
                healthDataModel.setSitTime(s + sitTimeInterval);
                Log.e("Time+++++", "sittime=" + (s + sitTimeInterval)+" s="+s+" sitTimeInterval="+sitTimeInterval);
            }
            // Saves the changed entity; with no records, nothing is written.
            healthDao.update(healthDataModel);
        }
    }

    /**
     * Works like updateSitTime on the stand total: stored 40 plus an interval of 20 gives 60, and
     * a negative total is replaced by the interval.
     */
    public void updateStandTime(long standTimeInterval) {
        List<HealthDataModel> healthDataModelList = healthDao.loadAll();
        if (healthDataModelList != null && healthDataModelList.size() > 0) {
            HealthDataModel healthDataModel = healthDataModelList.get(healthDataModelList.size() - 1);
            long s = 0;
            if (healthDataModel != null) {
                if (healthDataModel.getStandTime() >= 0) {
                    s = healthDataModel.getStandTime();
                }
                healthDataModel.setStandTime(s + standTimeInterval);
            }
            healthDao.update(healthDataModel);
        }


    }

    /**
     * 获取所有数据
     */
    public List<HealthDataModel> getHealthDataList() {
        return healthDao.loadAll();
    }

    /**
     * 获取最新一条数据
     */
    public long getLastSitTime(boolean isChecked) {
        List<HealthDataModel> healthDataModelList = healthDao.loadAll();
        if (healthDataModelList != null && healthDataModelList.size() > 0) {
            HealthDataModel healthDataModel = healthDataModelList.get(healthDataModelList.size() - 1);
            if (healthDataModel != null) {
                // True returns the newest sit total and false the newest stand total; with no
                // records the result is 0.
                return isChecked ? healthDataModel.getSitTime() : healthDataModel.getStandTime();
            }
        }

        return 0;
    }

}
