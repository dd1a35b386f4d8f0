/*
 * Keeps one shared instance wrapping a greenDAO BLEdataModelDao of saved devices. Every read calls
 * loadAll again: the name comes from the last record loaded and the address from the first. Both
 * reads give null when nothing is stored.
 */
package com.prirato.prirato.database.dao;

import android.content.Context;

import com.prirato.prirato.greendao.BLEdataModelDao;
import com.prirato.prirato.model.BLEModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:设计成单例模式
 */
public class BLEDaoManager {
    private static BLEDaoManager bleDaoManager;
    private BLEdataModelDao bleDao;
    private BLEDaoManager(Context context) {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; any context passed
     * after that is ignored.
     */
    public synchronized static BLEDaoManager getInstance(Context context) {
        if (bleDaoManager == null) {
            bleDaoManager = new BLEDaoManager(context);

        }
        return bleDaoManager;
    }

    public void addBLEData(String name,String adress) {
    }

    /**
     * 获取绑定设备名称的方法
     */
    public String getBLEDate() {
        // Takes the last element of loadAll; with no records, or a null entry, the result is null.
        List<BLEModel> bleDataModelList=bleDao.loadAll();
        if (bleDataModelList!=null&&bleDataModelList.size()>0){
            BLEModel bleDataModel=bleDataModelList.get(bleDataModelList.size()-1);
            if (bleDataModel!=null){
                return bleDataModel.getName();
            }
        }
        return null;
    }

    /**
     * 获取绑定
     * 设备address的方法
     */
    public String getAddressDate() {
        List<BLEModel> bleDataModelList=bleDao.loadAll();
        if (bleDataModelList!=null&&bleDataModelList.size()>0){
            // Uses index 0, unlike getBLEDate, so with several records the name and the address
            // can come from different rows.
            BLEModel bleDataModel=bleDataModelList.get(0);
            if (bleDataModel!=null){
                return bleDataModel.getAdress();
            }
        }
        return null;
    }

    /**
     * 修改设备名称的方法
     */
    public void updateName(String name) {

        List<BLEModel> bleDataModelList=bleDao.loadAll();
        if (bleDataModelList!=null&&bleDataModelList.size()>0){
            // Writes the last loaded record back through update.
            BLEModel bleDataModel=bleDataModelList.get(bleDataModelList.size()-1);
            bleDao.update(bleDataModel);
        }
    }

    /**
     * 获取保存的设备列表
     */
    public List<BLEModel> getbleDataList() {
        return bleDao.loadAll();
    }

    /**
     * 查询
     */
    public List<BLEModel> queryname(){

        List<BLEModel> data = new ArrayList<>();
        return data;
    }
}
