/*
 * Creates the ble.db SQLite database with one table of saved BLE devices, where each row is an
 * integer id plus a name and an address; BleDao reads and writes it through this helper.
 */
package com.prirato.prirato.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * android 特有的数据存储技术
 */

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String DATABASE = "ble.db";

    public static final String BLE_TABLE = "bletable";

    public static final String BLE_ID = "_id";
    public static final String BLE_NAME = "name";
    public static final String BLE_ADDRESS = "address";

    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    // 创建表
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so inserts that omit it
        // get a new id. Address has no unique constraint, so one address can appear in several
        // rows.
        String parttable = "CREATE TABLE " + BLE_TABLE +
                "(" + BLE_ID + " INTEGER PRIMARY KEY," + BLE_NAME + " TEXT," +
                BLE_ADDRESS + " TEXT " + ")";
        sqLiteDatabase.execSQL(parttable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
