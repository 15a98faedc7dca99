/*
 * Reads the app's own identity for the update SDK: the app key comes from the manifest through
 * ManifestUtils, and the version code and name come from this package's PackageManager entry.
 */
package com.iflytek.autoupdate.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.autoupdate.util.ManifestUtils;

/**
 * 应用自身的信息：appid（IFLYTEK_APPKEY）和当前版本
 */
public class AutoUpdateInfo {
	public static final String TAG = "IFlytekUpdate";

	public String getAppId(Context context) {
		return ManifestUtils.getAppKey(context);
	}

	public int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * Looks up this package with flags 0. NameNotFoundException becomes null, which the getters
	 * turn into 0 or an empty string.
	 */
	private PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
