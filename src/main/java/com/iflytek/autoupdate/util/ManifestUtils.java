/*
 * Reads the host app's manifest through PackageManager: the IFLYTEK_APPKEY and IFLYTEK_CHANNEL
 * meta-data values, the app icon id, and whether required components and permissions are declared.
 * checkSdkSetup runs its checks in a fixed order (app id, activity, service, then the permissions
 * array) and stops at the first failure with an error log. The two meta-data readers return
 * UNKNOWN on failure instead of throwing.
 */
package com.iflytek.autoupdate.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.iflytek.autoupdate.IFlytekDownloadService;
import com.iflytek.autoupdate.IFlytekUpdateDialog;
import com.iflytek.autoupdate.info.AutoUpdateInfo;

/**
 * 操作AndroidManifest的工具类，主要用于获取应用的渠道信息，appkey，以及检查声明的应用权限
 */
public class ManifestUtils {
	/**
	 * These are the permissions checkSdkSetup requires. The array is public and static, so a
	 * change to it affects every later check.
	 */
	public static String[] permissions = new String[] {
			// SDK网络服务相关权限
			"android.permission.INTERNET",
			// 网络状态检测
			"android.permission.ACCESS_NETWORK_STATE",
			// 将文件写入拓展存储
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	public static String wakeLockPermission = "android.permission.WAKE_LOCK";

	public ManifestUtils() {
	}

	/**
	 * 获取AndroidManifest.xml中声明的appkey
	 * 
	 * @param context
	 * @return 如果获取失败则返回 UNKNOWN
	 */
	public static String getAppKey(Context context) {
		// 先用UNKNOWN来代替，如果能取到appkey则保存它的值
		String applicationID = "UNKNOWN";
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			String iflytekappkey = "";
			if (applicationInfo != null) {
				if (applicationInfo.metaData != null) {
					// If the key is absent, get returns null and toString throws; the catch below
					// turns that into the UNKNOWN result. Single quotes are stripped, so for
					// example 'abc123' becomes abc123.
					iflytekappkey = applicationInfo.metaData.get("IFLYTEK_APPKEY").toString();
					if (!TextUtils.isEmpty(iflytekappkey)) {
						iflytekappkey = iflytekappkey.trim();
						if (iflytekappkey.contains("'")) {
							iflytekappkey = iflytekappkey.replace("'", "");
						}
					}
				}
				// A value that is present but empty also ends in UNKNOWN.
				if (TextUtils.isEmpty(iflytekappkey)) {
					Logger.debug(AutoUpdateInfo.TAG, "Could not read IFLYTEK_APPKEY meta-data from AndroidManifest.xml.");
					return applicationID;
				}
			}
			applicationID = iflytekappkey;
		} catch (Exception e) {
			Logger.debug(AutoUpdateInfo.TAG, "Could not read IFLYTEK_APPKEY meta-data from AndroidManifest.xml.", e);
		}
		return applicationID;
	}

	/**
	 * 检查sdk的一些声明是否正确。检查内容包括：是否相关activity和service没有声明；是否申请了相应权限
	 *
	 * @param context
	 *            上下文句柄
	 * @return 通过检查返回true,否则返回false
	 */
	public static boolean checkSdkSetup(Context context, AutoUpdateInfo appinfo, UpdateConfig config) {
		// 如果不用检查，直接绕过
		boolean check = config.getBoolean("cheak_config", true);
		// The cheak_config key, spelled as stored, defaults to true, so the checks run unless the
		// config sets it to false or 0.
		if (!check) {
			return true;
		}

		// An app_id stored in the config is used in place of the AutoUpdateInfo value, and the
		// check fails when whichever one is chosen is empty.
		if (TextUtils.isEmpty(config.getStringOrDefault("app_id", appinfo.getAppId(context)))) {
			Logger.error(AutoUpdateInfo.TAG, "Please set IFLYTEK_APPKEY!");
			return false;
		}
		if (!isActivityDeclared(context, IFlytekUpdateDialog.class)) {
			Logger.error(AutoUpdateInfo.TAG, "Please add Activity in AndroidManifest!");
			return false;
		}
		if (!isServiceDeclared(context, IFlytekDownloadService.class)) {
			Logger.error(AutoUpdateInfo.TAG, "Please add Service in AndroidManifest!");
			return false;
		}

		if (!hasAllPermissions(context, permissions)) {
			Logger.error(AutoUpdateInfo.TAG, "Please add Permission in AndroidManifest!");
			return false;
		}

		return true;
	}

	/**
	 * 检查Application中的activity是否有在AndroidManifest.xml中声明
	 *
	 * @param context
	 *            上下文句柄
	 * @param cls
	 *            要检查的Activity类名
	 * @return 规范的前提下，返回true，否则返回false
	 */
	private static boolean isActivityDeclared(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		PackageManager packageManager = context.getPackageManager();
		// An explicit Intent resolves only if the class is declared as an activity in the
		// manifest; null means it is not declared.
		ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo == null) {
			Logger.debug(AutoUpdateInfo.TAG,
					"Can not found " + cls.toString() + ", please set it in AndroidManifest.xml");
			return false;
		}
		return true;
	}

	/**
	 * 检查Application中的Service是否有在AndroidManifest.xml中声明
	 *
	 * @param context
	 *            上下文
	 * @param cls
	 *            要检查的Service类名
	 * @return 规范的前提下，返回true，否则返回false
	 */
	private static boolean isServiceDeclared(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);

		PackageManager packageManager = context.getPackageManager();
		// This is the same explicit-Intent lookup, run against services.
		ResolveInfo resolveInfo = packageManager.resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo == null) {
			Logger.debug(AutoUpdateInfo.TAG,
					"Can not found " + cls.toString() + ", please set it in AndroidManifest.xml");
			return false;
		}
		return true;

	}

	/**
	 * 是否具备给定的权限
	 * 
	 * @param context
	 *            上下文
	 * @param permission
	 *            权限值
	 * @return 存在的给定的权限则返回true，否则返回false
	 */
	public static boolean hasPermission(Context context, String permission) {
		// Checks the permission against this package through PackageManager rather than through
		// the running context.
		return context.getPackageManager().checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 检查权限列表是否都存在
	 * 
	 * @param context
	 *            上下文
	 * @param requiredPermissions
	 *            权限列表
	 * @return 都存在则返回true，否则返回false
	 */
	public static boolean hasAllPermissions(Context context, String[] requiredPermissions) {
		// Stops at the first missing permission and logs its name. An empty array passes.
		for (String requiredPermission : requiredPermissions) {
			if (!hasPermission(context, requiredPermission)) {
				Logger.debug(AutoUpdateInfo.TAG,
						requiredPermission + " must be enabled in AndroidManifest.xml");
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取渠道号
	 * 
	 * @param context
	 * @return 渠道名，如果获取失败返回值为UNKNOWN
	 */
	public static String getChannel(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null) {
				if (applicationInfo.metaData != null) {
					// This is the same lookup as getAppKey but without quote stripping. An absent
					// key throws inside the try and ends in UNKNOWN.
					String ifytekchannel = applicationInfo.metaData.get("IFLYTEK_CHANNEL").toString();
					if (!TextUtils.isEmpty(ifytekchannel)) {
						return ifytekchannel.trim();
					}
				}
				Logger.debug(AutoUpdateInfo.TAG,
						"Could not read IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.");
			}
		} catch (Exception e) {
			Logger.debug(AutoUpdateInfo.TAG,
					"Could not read IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.", e);
		}
		return "UNKNOWN";
	}

	public static int getAppIconResId(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			// Flags of 0 are enough because only the icon field is read. The field is 0 when no
			// icon is set, and a NameNotFoundException also yields 0.
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
			return info.icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

}
