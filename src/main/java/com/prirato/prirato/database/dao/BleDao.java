/*
 * Reads and writes saved BLE devices in the table created by MySQLiteOpenHelper, matching rows by
 * address. Lookups by address walk every matching row and keep the last one, and return null or an
 * empty name when none match. The list queries build BleBean objects without ids, and delete
 * closes the database handle once it is done.
 */
package com.prirato.prirato.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirato.prirato.database.MySQLiteOpenHelper;
import com.prirato.prirato.database.bean.BleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作BLE 相关数据
 */

public class BleDao {
    /**
     * Holds the result of the latest queryblename call; it is reset to empty at the start of each
     * call.
     */
    String name = "";
    private MySQLiteOpenHelper mySQLiteOpenHelper;
    private SQLiteDatabase mDatabase;

    /**
     * Opens a writable handle right away; every other method takes it again from the helper,
     * which reopens the database if delete() closed it.
     */
    public BleDao(Context context) {
        mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
        mDatabase = mySQLiteOpenHelper.getWritableDatabase();
    }

    /**
     * Stores the name and address and leaves _id to SQLite. Returns the new row id, or -1 if the
     * insert fails. Nothing checks for an existing row with the same address, so repeated inserts
     * add duplicates.
     */
    public long insert(BleBean bleBean) {
        //执行插入操作
        // 创建ContentValues对象
        ContentValues values = new ContentValues();
        values.put(MySQLiteOpenHelper.BLE_NAME, bleBean.getBleName());
        values.put(MySQLiteOpenHelper.BLE_ADDRESS, bleBean.getBleAddress());
        mDatabase = mySQLiteOpenHelper.getWritableDatabase();
        return mDatabase.insert(MySQLiteOpenHelper.BLE_TABLE, null, values);
    }

    public void delete(String address) {
        // Removes every row whose address equals the argument, then closes the handle.
        mDatabase.delete(MySQLiteOpenHelper.BLE_TABLE, "address=?", new String[]{address});
        mDatabase.close();
    }

    /**
     * Finds rows by the bean's address and rewrites both columns. The address is written back with
     * the same value it was matched on, so in effect only the name changes. When no row matches,
     * nothing is inserted.
     */
    public void update(BleBean bleBean) {
        // 创建ContentValues对象
        ContentValues values = new ContentValues();

        String address =bleBean.getBleAddress();

        values.put(MySQLiteOpenHelper.BLE_NAME, bleBean.getBleName());
        values.put(MySQLiteOpenHelper.BLE_ADDRESS, bleBean.getBleAddress());
        Log.e("bleList","update "+  bleBean.getBleName()+" address="+address);
        mDatabase = mySQLiteOpenHelper.getWritableDatabase();
        mDatabase.update(MySQLiteOpenHelper.BLE_TABLE, values, "address=?", new String[]{address});
    }

    public BleBean query(String bleaddress) {
        BleBean bleBean = null;
        mDatabase = mySQLiteOpenHelper.getWritableDatabase();
        // The address is bound as a parameter rather than joined into the SQL text.
        Cursor cursor = mDatabase.rawQuery("select *from " + MySQLiteOpenHelper.BLE_TABLE + " where " + MySQLiteOpenHelper.BLE_ADDRESS + " = ?", new String[]{bleaddress});
        // Each matching row replaces bleBean, so with duplicates the last row the cursor yields
        // wins; with no match the result stays null.
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                bleBean = new BleBean(String.valueOf(id), name, address);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bleBean;
    }

    /**
     * When nothing matches, this returns an empty name.
     */
    public String queryblename(String bleaddress) {
        name = "";
        mDatabase = mySQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = mDatabase.rawQuery("select *from " + MySQLiteOpenHelper.BLE_TABLE + " where " + MySQLiteOpenHelper.BLE_ADDRESS + " = ?", new String[]{bleaddress});
        if (cursor.moveToFirst()) {
            do {
                // Overwritten for each row, so the last match wins; a NULL name column gives null.
                name = cursor.getString(cursor.getColumnIndex("name"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return name;
    }

    /**
     * Returns every row in cursor order as beans built with the two-argument constructor, so mID
     * is null and each bean also logs.
     */
    public List<BleBean> query() {
        List<BleBean> data = new ArrayList<>();
        mDatabase = mySQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = mDatabase.rawQuery("select *from " + MySQLiteOpenHelper.BLE_TABLE, new String[]{});
        if (cursor.moveToFirst()) {
            do {
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Log.d("bleList", "BleDao\nList<BleBean> query()");
                BleBean partBean = new BleBean(name, address);
                data.add(partBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * 查询  配件
     */
    public List<BleBean> queryble(){
        List<BleBean> data = new ArrayList<>();
        mDatabase=mySQLiteOpenHelper.getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery("select *from " + MySQLiteOpenHelper.BLE_TABLE, new String[]{});
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                Log.d("bleList", "BleDao\nList<BleBean> queryble()");
                BleBean bleBean = new BleBean(name, address);
                data.add(bleBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }
}
