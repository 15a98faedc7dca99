/*
 * Static helpers for the app's version, network connectivity and readable byte sizes.
 */
package com.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 其它工具: 版本、网络、大小显示
 */
public class OutherUtils {

    /** 数值的单位 */
    public enum DW_X {
        /**
         * Each unit's multiplier to bytes; DW_bit's is 1.
         */
        DW_bit(1), DW_KB(1024), DW_MB(1024 * 1024);

        final long bytes;

        DW_X(long bytes) {
            this.bytes = bytes;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Used when the package can't be found; getVersionName gives "" in the same case.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 是否有可用的网络连接 */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network counts only when it is connected, not merely present.
        return info != null && info.isConnected();
    }

    /**
     * 大小(或下载量)显示, 如 "1.50MB"
     *
     * @param start 起始值
     * @param end   当前值, 显示 end - start
     * @param dw    start、end的单位
     */
    public static String getDownSeep(long start, long end, DW_X dw) {
        // Converts the difference to bytes, then divides by 1024 per unit up to TB. For example,
        // start 0, end 1536 and DW_KB give 1,572,864 bytes, which becomes 1.50 and prints
        // "1.50MB".
        double size = (end - start) * (double) dw.bytes;
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Below 1024 bytes, including negative differences, the value is cut to a whole number
        // such as "512B". The default locale may print a comma, as in "1,50MB".
        return i == 0 ? (long) size + units[0] : String.format(Locale.getDefault(), "%.2f%s", size, units[i]);
    }
}
