/*
 * Maps ConnectivityManager network type constants to display names for Wi-Fi, mobile and Ethernet;
 * SparseArray.get gives null for any other type.
 */
package com.utils;

import android.net.ConnectivityManager;
import android.util.SparseArray;

/**
 * 网络类型
 */
public class NetworkUtils {

    /** ConnectivityManager的网络类型 -> 显示名称 */
    public static final SparseArray<String> NETWORK_TYPES = new SparseArray<>();

    static {
        NETWORK_TYPES.put(ConnectivityManager.TYPE_WIFI, "WIFI");
        NETWORK_TYPES.put(ConnectivityManager.TYPE_MOBILE, "移动网络");
        NETWORK_TYPES.put(ConnectivityManager.TYPE_ETHERNET, "以太网");
    }
}
