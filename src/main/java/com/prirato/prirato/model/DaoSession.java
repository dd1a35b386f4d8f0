package com.prirato.prirato.model;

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

        // Cloning gives this session its own identity scope. A missing HealthDataModelDao entry in
        // the map makes this throw NullPointerException.
        healthDataModelDaoConfig = daoConfigMap.get(HealthDataModelDao.class).clone();
        healthDataModelDaoConfig.initIdentityScope(type);

        healthDataModelDao = new HealthDataModelDao(healthDataModelDaoConfig, this);

        // Registering by entity class lets session-level calls like insert(entity) find this DAO.
        registerDao(HealthDataModel.class, healthDataModelDao);
    }
    
    public void clear() {
        healthDataModelDaoConfig.clearIdentityScope();
    }

    public HealthDataModelDao getHealthDataModelDao() {
        return healthDataModelDao;
    }

}
