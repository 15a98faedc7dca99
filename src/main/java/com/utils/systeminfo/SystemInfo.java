/*
 * Gathers device and app version details into public fields and serializes them with Gson.
 * getSystemInfo takes the Context from the activity's view, and the version fields fall back to 0
 * and "" when the package can't be found.
 */
package com.utils.systeminfo;

import android.content.Context;
import android.os.Build;

import com.bases.baseinterface.IBaseActivity;
import com.google.gson.Gson;
import com.utils.OutherUtils;

/**
 * 手机系统信息(供网页获取)
 */
public class SystemInfo {
    /** 品牌 */
    public String brand;
    /** 型号 */
    public String model;
    /** 系统版本, 如 "9" */
    public String systemVersion;
    /** 系统API级别 */
    public int sdkVersion;
    /** 应用版本名称 */
    public String appVersionName;
    /** 应用版本号 */
    public int appVersionCode;

    public static SystemInfo getSystemInfo(IBaseActivity iba) {
        Context context = iba.getActivityView().getContext();
        SystemInfo info = new SystemInfo();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.systemVersion = Build.VERSION.RELEASE;
        info.sdkVersion = Build.VERSION.SDK_INT;
        info.appVersionName = OutherUtils.getVersionName(context);
        info.appVersionCode = OutherUtils.getVersionCode(context);
        return info;
    }

    public String toJson() {
        // Gson writes each field by name, for example {"brand":...,"sdkVersion":28,...}, and by
        // default leaves out null fields such as a missing versionName.
        return new Gson().toJson(this);
    }
}
