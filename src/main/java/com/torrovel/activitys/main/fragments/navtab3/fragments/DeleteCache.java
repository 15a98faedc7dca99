/*
 * Static helpers that clear the app cache and read its size by delegating to AppConfig.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import com.bases.baseinterface.IBaseActivity;
import com.bases.config.AppConfig;

public class DeleteCache{

    public static void delCache(IBaseActivity bact) {
        AppConfig.deleteCache();
    }
    public static long getDirSize(IBaseActivity bact) {
        return AppConfig.getCacheDirSize();
    }
}
