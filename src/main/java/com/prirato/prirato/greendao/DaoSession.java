/*
 * Holds one session's DAO for HealthDataModel rows. The constructor copies the shared config,
 * gives it an identity scope of the requested type, builds the DAO on it and registers it, so the
 * session's generic entity calls reach that DAO.
 */
package com.prirato.prirato.greendao;

import com.prirato.prirato.model.HealthDataModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig healthDataModelDaoConfig;
    private final HealthDataModelDao healthDataModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same config map.
        healthDataModelDaoConfig = daoConfigMap.get(HealthDataModelDao.class).clone();
        healthDataModelDaoConfig.initIdentityScope(type);

        healthDataModelDao = new HealthDataModelDao(healthDataModelDaoConfig, this);

        registerDao(HealthDataModel.class, healthDataModelDao);
    }

    public void clear() {
        // Empties only the cached entities of this session's scope; rows in the database stay.
        healthDataModelDaoConfig.clearIdentityScope();
    }

    public HealthDataModelDao getHealthDataModelDao() {
        return healthDataModelDao;
    }
}
