/*
 * Plain data object for one HEALTH_DATA_MODEL row, read and written by HealthDataModelDao through
 * its getters, setters and four-argument constructor.
 */
package com.prirato.prirato.model;

public class HealthDataModel {
    // 日期
    private String date;
    // 坐下时间
    private long sitTime;
    // 站立时间
    private long standTime;

    // id，GreenDao 的主键
    private Long _id;

    /**
     * Argument order follows the table's column order and is how the DAO builds entities from a
     * cursor; a null _id marks a row not yet inserted.
     */
    public HealthDataModel(Long _id, String date, long sitTime, long standTime) {
        this._id = _id;
        this.date = date;
        this.sitTime = sitTime;
        this.standTime = standTime;
    }

    public HealthDataModel() {
    }


    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getSitTime() {
        return sitTime;
    }

    public void setSitTime(long sitTime) {
        this.sitTime = sitTime;
    }

    public long getStandTime() {
        return standTime;
    }

    public void setStandTime(long standTime) {
        this.standTime = standTime;
    }
}
