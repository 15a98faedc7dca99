/*
 * Reads and writes app settings in the default `SharedPreferences`. These cover night mode, the
 * saved user string, and the last seen version code. `init` must run first, because every other
 * method dereferences `prefs`.
 */
package com.torrovel.sutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrovel.sbase.SBaseActivity;
import com.utils.OutherUtils;

/**
 * 基本信息管理类
 */
public class SpUtil {
    public static final String isNightKey = "isNight";
    public static final String userKey = "user";
    public static final String currentVersion = "curVersion";//保存的当前版本号
    public static final String APP_START_COUNT = "appStartCount";//app打开次数统计

    static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }


    public static boolean isNight() {
        // Night mode defaults to on when the key has never been written.
        return prefs.getBoolean(isNightKey, true);
    }

    public static void setNight(Context context, boolean isNight) {
        // `commit()` writes synchronously, so the value is already stored when an `SBaseActivity`
        // context reloads to apply it.
        prefs.edit().putBoolean(isNightKey, isNight).commit();
        if (context instanceof SBaseActivity)
            ((SBaseActivity) context).reload();
    }

    public static void setUser(String config) {
        prefs.edit().putString(userKey, config).commit();
    }

    public static String getUser() {
        return prefs.getString(userKey, "");
    }


    /**
     * Returns true when the installed version code is above the saved one. For example, saved 0
     * (never stored) and current 5 give true; after `setSaveVersion`, the same version returns
     * false.
     */
    public static boolean getSaveVersion(Context con) {
        int saveVer = 0;//之前保存的软件版本号，没有的话初始设置为0
        int curVer = 0;//当前的软件版本号
        saveVer = prefs.getInt(currentVersion, 0);
        curVer = OutherUtils.getVersionCode(con);
        return curVer > saveVer;
    }

    public static void setSaveVersion(Context con) {
        int curVer = 0;
        curVer = OutherUtils.getVersionCode(con);
        prefs.edit().putInt(currentVersion, curVer).commit();
    }
}
