/*
 * Database settings: a fixed database name and three listener factories whose callbacks only pass
 * a message to SL.e. onUpgrade changes no tables, so schema differences between versions are not
 * handled here.
 */
package com.torrovel.configs;

import com.bases.config.DbConfigs;
import com.framework.xutils.DbManager;
import com.framework.xutils.db.table.TableEntity;
import com.torrovel.sutils.SL;

public class DBConfig extends DbConfigs.DaoConfig {

    public final static String DbName = "torrovel_20160718";

    /** 更新数据库操作 */
    public DbManager.DbUpgradeListener getUpgrade() {
        return new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                // Reports both version numbers only; existing tables stay as they were.
                SL.e("更新数据库操作,当前版本:" + oldVersion + ",新版版:" + newVersion);
            }
        };
    }

    /** 创建表的时候操作 */
    public DbManager.TableCreateListener getTableCreate() {
        return new DbManager.TableCreateListener() {
            @Override
            public void onTableCreated(DbManager db, TableEntity<?> table) {
                SL.e("创建表：" + table.getName());
            }
        };
    }

    /** 数据库打开时候的操作 */
    public DbManager.DbOpenListener getDbOpen() {
        return new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager db) {
                // Reads the name back from db's own config rather than from DbName.
                SL.e("打开数据库：" + db.getDaoConfig().getDbName());
            }
        };
    }

}
