package com.bases.config;

import com.framework.xutils.DbManager;

/**
 * 数据库配置
 */
public class DbConfigs {

    /** 数据库配置项, 项目可继承后设置库名、版本与监听 */
    public static class DaoConfig extends DbManager.DaoConfig {
    }
}
