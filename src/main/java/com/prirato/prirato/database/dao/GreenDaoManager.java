/*
 * Opens one greenDAO session over a local SQLite file and hands it out process-wide. The first
 * getInstance creates or opens the file, so the first call decides which context is used. Callers
 * read and write health records through getSession.
 */
package com.prirato.prirato.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prirato.prirato.greendao.DaoSession;
import com.prirato.prirato.greendao.HealthDataModelDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the greenDAO database "health.db", which holds HEALTH_DATA_MODEL, and its one session.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "health.db";
    private static final int SCHEMA_VERSION = 1;
    private static GreenDaoManager sInstance;
    private final DaoSession session;

    private GreenDaoManager(Context context) {
        // The application context keeps the singleton from holding an activity; getWritableDb
        // opens or creates the file right here, on the calling thread.
        Database db = new DatabaseOpenHelper(context.getApplicationContext(), DB_NAME, SCHEMA_VERSION) {
            @Override
            public void onCreate(Database db) {
                // Runs only when the file is first created; false adds no IF NOT EXISTS guard.
                HealthDataModelDao.createTable(db, false);
            }

            // Version 1 is the only schema, so an upgrade leaves the tables as they are.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDb();
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(HealthDataModelDao.class, new DaoConfig(db, HealthDataModelDao.class));
        // The Session identity scope caches loaded entities by key, so loading the same row twice
        // in this session gives the same object.
        session = new DaoSession(db, IdentityScopeType.Session, configs);
    }

    /**
     * synchronized so that concurrent first calls build one instance; context matters only on the
     * first call.
     */
    public static synchronized GreenDaoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GreenDaoManager(context);
        }
        return sInstance;
    }

    public DaoSession getSession() {
        return session;
    }
}
