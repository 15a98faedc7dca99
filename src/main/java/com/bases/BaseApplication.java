/*
 * Stores itself as a static singleton in onCreate, before the x.Ext.init call and the
 * initNetStatusChange hook. It also holds the main-thread Handler used by BaseActivity.Toast. The
 * DbManager is created on the first getDbManager call and reused after that.
 */
package com.bases;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bases.config.DbConfigs;
import com.framework.xutils.DbManager;
import com.framework.xutils.x;

/**
 * 应用基类: 初始化xUtils, 提供主线程Handler与数据库
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static BaseApplication instance;

    protected final String TAG = getClass().getSimpleName();

    /** 主线程Handler */
    public final Handler handler = new Handler(Looper.getMainLooper());

    protected DbManager dbManager = null;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        initNetStatusChange();
    }

    public DbManager getDbManager() {
        // getDbManager returns whatever dbManager holds after initDbConfig, so an override of
        // initDbConfig must assign it.
        if (dbManager == null)
            initDbConfig();
        return dbManager;
    }

    /** 初始化数据库(子类可指定自己的配置) */
    public void initDbConfig() {
        if (dbManager == null)
            dbManager = x.getDb(new DbConfigs.DaoConfig());
    }

    /** 监听网络状态变化(子类注册自己的广播) */
    public void initNetStatusChange() {
    }
}
