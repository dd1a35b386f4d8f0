/*
 * Holds one saved device as a name, an address and an optional id kept as a String.
 */
package com.prirato.prirato.database.bean;

import android.util.Log;

/**
 * 配件JavaBean
 */

public class BleBean {
    private String name;
    private String address;
    private String mID;

    /**
     * Leaves mID null; used when rows are read without their id.
     */
    public BleBean(String name, String address) {
        this.setBleName(name);
        this.setBleAddress(address);
        Log.e("bleList","bean"+name+" address="+address);
    }

    /**
     * Used when the row id is known; BleDao.query passes the long id converted to a String.
     */
    public BleBean(String ID,String name, String address) {
        this.setmID(ID);
        this.setBleName(name);
        this.setBleAddress(address);
    }

    public String getBleAddress() {
        return address;
    }

    public void setBleAddress(String address) {
        this.address = address;
    }

    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getBleName() {
        return name;
    }

    public void setBleName(String name) {
        this.name = name;
    }
}
