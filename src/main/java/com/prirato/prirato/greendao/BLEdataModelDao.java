/*
 * Maps BLEModel objects to rows of the BLEMODEL table and back for greenDAO. Name goes to bind
 * index 1 and adress to index 2, and reading takes the same two columns in the same order from the
 * cursor offset. The table has no key, so every key method hands back null, and refilling an
 * existing entity is refused because BLEModel offers no setters. The DatabaseStatement and
 * SQLiteStatement bind methods do the same work for the two statement types greenDAO may pass.
 */
package com.prirato.prirato.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirato.prirato.model.BLEModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for BLEModel rows (table "BLEMODEL": NAME, ADRESS). The entity has no key column.
 */
public class BLEdataModelDao extends AbstractDao<BLEModel, Void> {

    public static final String TABLENAME = "BLEMODEL";

    public BLEdataModelDao(DaoConfig config) {
        super(config);
    }

    public BLEdataModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BLEModel entity) {
        // A null name or adress is skipped below, so clearing first makes that column bind as NULL
        // instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
        if (entity.getName() != null) {
            stmt.bindString(1, entity.getName());
        }
        if (entity.getAdress() != null) {
            stmt.bindString(2, entity.getAdress());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BLEModel entity) {
        stmt.clearBindings();
        if (entity.getName() != null) {
            stmt.bindString(1, entity.getName());
        }
        if (entity.getAdress() != null) {
            stmt.bindString(2, entity.getAdress());
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public BLEModel readEntity(Cursor cursor, int offset) {
        // Column offset + 0 is NAME and offset + 1 is ADRESS, matching the Properties ordinals 0
        // and 1 and the bind indexes 1 and 2.
        return new BLEModel(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // adress
        );
    }

    /**
     * BLEModel's fields are final to its callers, so an existing entity cannot be refilled.
     */
    @Override
    public void readEntity(Cursor cursor, BLEModel entity, int offset) {
        throw new UnsupportedOperationException("BLEModel cannot be refilled");
    }

    @Override
    protected final Void updateKeyAfterInsert(BLEModel entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(BLEModel entity) {
        return null;
    }

    @Override
    public boolean hasKey(BLEModel entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The ordinals 0 and 1 here are the cursor positions readEntity reads from, so the two lists
     * must keep the same order.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Adress = new Property(1, String.class, "adress", false, "ADRESS");
    }
}
