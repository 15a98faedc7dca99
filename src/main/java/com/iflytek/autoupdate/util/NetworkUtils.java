/*
 * Classifies the active connection from ConnectivityManager into a short label, then into a
 * numeric code string: 2 for Wi-Fi, 4 for 2G-class, 5 for 3G-class, 6 for 4G and 0 for anything
 * else. getNetworkTypeCode calls getNetworkType, which reads the APN name, and isWifiConnected
 * compares the resulting code with 2.
 */
package com.iflytek.autoupdate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iflytek.autoupdate.info.AutoUpdateInfo;

public class NetworkUtils {

	/**
	 * 获取当前网络接入点（APN）类型
	 * 
	 * @param context
	 *            上下文
	 * @param info
	 *            网络连接信息
	 * @return String APN Code
	 */
	public static String getNetworkType(Context context, NetworkInfo info) {
		if (info == null) {
			return "";
		}
		try {
			int connType = info.getType();
			if (connType == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			// A null extra info makes toLowerCase throw, and the catch returns an empty label.
			// Prefixes are tested before the LTE subtype, so an APN named cmnet on LTE still
			// reports cmnet.
			String connname = info.getExtraInfo().toLowerCase();// 获取接入点名称
			String subname = NetworkUtils.getNetworkDetail(info);// 获取子类型名称
			if (TextUtils.isEmpty(connname)) {
				return "";
			} else if (connname.startsWith("3gwap") || connname.startsWith("uniwap")) {
				return "3gwap";
			} else if (connname.startsWith("cmwap")) {
				return "cmwap";
			} else if (connname.startsWith("ctwap")) {
				return "ctwap";
			} else if (connname.startsWith("ctnet")) {
				return "ctnet";
			} else if (connname.startsWith("cmnet")) {
				return "cmnet";
			} else if (subname.contains("LTE")) {
				return "4g";
			} else {
				return connname;
			}
		} catch (Exception e) {
			// 获取接入点名称失败，说明不是有效APN
			return "";
		}
	}

	/**
	 * 获取网络接入点内部类型
	 * 
	 * @param info
	 *            网络连接信息
	 */
	public static String getNetworkDetail(NetworkInfo info) {
		String detail = "";
		if (info == null) {
			return detail;
		}
		try {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) { // wifi
				return detail;
			}
			// Produces the subtype name and number joined by a semicolon, for example LTE;13,
			// which getNetworkType searches for LTE.
			detail = detail + info.getSubtypeName();
			detail = detail + ";" + info.getSubtype();
		} catch (Exception e) {
			Logger.debug(AutoUpdateInfo.TAG, e.toString());
			return "";
		}

		return detail;
	}

	/**
	 * 判断当前是否为wifi连接，使用需要权限
	 * android.permission.ACCESS_NETWORK_STATE
	 * 
	 * @param context
	 * @return true或false
	 */
	public static boolean isWifiConnected(Context context) {
		String protoType = "2";
		return protoType.equals(getNetworkTypeCode(context));
	}

	/**
	 * 获取网络类型代码：wifi为2，2G为4，3G为5，4G为6，其它为0
	 */
	public static String getNetworkTypeCode(Context context) {
		String networkType = "";
		if (context != null) {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info != null) {
				networkType = NetworkUtils.getNetworkType(context, info);
			}
		}

		// Matches use contains and run in this order, so a label holding both 2g and 3g maps to 4.
		// For example, 3gwap maps to 5, cmwap to 4, and an empty label or an unlisted APN name
		// with none of these parts maps to 0.
		if (networkType.contains("wifi")) {
			return "2";
		}
		if (networkType.contains("2g") || networkType.contains("cmnet") || networkType.contains("cmwap")) {
			return "4";
		}
		if (networkType.contains("3g") || networkType.contains("ctnet") || networkType.contains("ctwap")) {
			return "5";
		}
		if (networkType.contains("4g")) {
			return "6";
		}
		return "0";

	}

}
