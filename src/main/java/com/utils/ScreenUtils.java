/*
 * Converts dp to px and reads screen sizes from the context's default display. getMetrics returns
 * real metrics, which include the navigation bar, when asked for them on API 17 or later, and the
 * usable area otherwise. The bottom bar height is the gap between the two.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static int dip2px(float dpValue, Context context) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 is 4.5 + 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 屏幕宽度(px) */
    public static int getScreenWidth(Context context) {
        return getMetrics(context, false).widthPixels;
    }

    /** 屏幕可用高度(px, 不含底部导航栏) */
    public static int getScreenHeight(Context context) {
        return getMetrics(context, false).heightPixels;
    }

    /** 屏幕实际高度(px, 含底部导航栏) */
    public static int getDpi(Context context) {
        return getMetrics(context, true).heightPixels;
    }

    /** 底部导航栏高度(px) */
    public static int getBottomStatusHeight(Context context) {
        // For example, 2340 real minus 2208 usable gives 132. Below API 17 both read the same
        // metrics, so the result is 0.
        return getDpi(context) - getScreenHeight(context);
    }

    public static float getScreenDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static float getScreenDensityDip(Activity activity) {
        // The int densityDpi is widened to float, for example 480.0.
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    /** 状态栏高度(px) */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension by name and gives 0 when the resource id isn't found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics getMetrics(Context context, boolean real) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics exists only from API 17 on, so older devices always use getMetrics.
        if (real && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wm.getDefaultDisplay().getRealMetrics(dm);
        else
            wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
