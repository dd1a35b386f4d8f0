/*
 * Maps HealthDataModel objects to rows of the HEALTH_DATA_MODEL table for greenDAO. The static
 * methods create or drop the table, the bind methods write an entity into an insert or update
 * statement, and the read methods turn a cursor row back into an entity. All of them share one
 * column order: _id, date, sitTime, standTime. After an insert the new row id is written back into
 * the entity.
 */
package com.prirato.prirato.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirato.prirato.model.HealthDataModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HealthDataModelDao extends AbstractDao<HealthDataModel, Long> {

    public static final String TABLENAME = "HEALTH_DATA_MODEL";

    public HealthDataModelDao(DaoConfig config) {
        super(config);
    }

    public HealthDataModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
        // a database that already holds the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_DATA_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" TEXT NOT NULL ," + // 1: date
                "\"SIT_TIME\" INTEGER NOT NULL ," + // 2: sitTime
                "\"STAND_TIME\" INTEGER NOT NULL );"); // 3: standTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_DATA_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthDataModel entity) {

        // Statements are reused between entities, so old values are cleared first; otherwise a
        // previous entity's _id would stay bound when this one has none.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // Bind indexes are 1-based while cursor columns are 0-based; a null _id leaves parameter 1
        // unbound, so it is NULL and SQLite's AUTOINCREMENT chooses the key.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindString(2, entity.getDate());
        stmt.bindLong(3, entity.getSitTime());
        stmt.bindLong(4, entity.getStandTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthDataModel entity) {
        // Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindString(2, entity.getDate());
        stmt.bindLong(3, entity.getSitTime());
        stmt.bindLong(4, entity.getStandTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is at offset + 0;
        // a NULL key comes back as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HealthDataModel readEntity(Cursor cursor, int offset) {
        HealthDataModel entity = new HealthDataModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getString(offset + 1), // date
            cursor.getLong(offset + 2), // sitTime
            cursor.getLong(offset + 3) // standTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthDataModel entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getString(offset + 1));
        entity.setSitTime(cursor.getLong(offset + 2));
        entity.setStandTime(cursor.getLong(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HealthDataModel entity, long rowId) {
        // Stores the SQLite row id as the entity's key so later updates and deletes can find the
        // row.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(HealthDataModel entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HealthDataModel entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    public static class Properties{
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinals must match the cursor offsets used in the read methods.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property SitTime = new Property(2, long.class, "sitTime", false, "SIT_TIME");
        public final static Property StandTime = new Property(3, long.class, "standTime", false, "STAND_TIME");
    }

}
