/*
 * Base class for MVP models. Every database helper uses the application's shared DbManager from
 * BaseApplication and catches DbException, logging it through SL.e, so callers never receive
 * database exceptions. json2bean hands parsing to ModelUtils.
 */
package com.torrovel.sbase;

import com.bases.BaseApplication;
import com.framework.xutils.DbManager;
import com.framework.xutils.db.sqlite.WhereBuilder;
import com.framework.xutils.ex.DbException;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SL;

import java.util.List;

/**
 * MVP中Model的基类: 本地数据库与json解析
 */
public abstract class BaseAbsModel {

    protected DbManager getDb() {
        return BaseApplication.getInstance().getDbManager();
    }

    public void delete(Class<?> entityType, WhereBuilder where) {
        try {
            // A failure is only logged; the caller is not told whether the delete happened.
            getDb().delete(entityType, where);
        } catch (DbException e) {
            SL.e("删除数据失败:" + e.getMessage());
        }
    }

    public void saveOrUpdate(Object entity) {
        try {
            // As with delete, a failed save is only logged.
            getDb().saveOrUpdate(entity);
        } catch (DbException e) {
            SL.e("保存数据失败:" + e.getMessage());
        }
    }

    /** 查询, 失败时为null */
    public <T> List<T> loadDBData(Class<T> entityType, WhereBuilder where) {
        try {
            return getDb().selector(entityType).where(where).findAll();
        } catch (DbException e) {
            SL.e("查询数据失败:" + e.getMessage());
            return null;
        }
    }

    public <T> T json2bean(String json, Class<T> clazz) {
        return ModelUtils.json2Bean(json, clazz);
    }
}
