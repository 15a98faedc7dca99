package com.torrovel.activitys.webview.jsinterfaces.beans;

/**
 * Serialized with Gson, so these field names become the JSON keys the page reads.
 */
public class ScreenBean{
    /**屏幕高度  px*/
    public int screenAllHei;
    /**屏幕高度  px*/
    public int screenHei;
    /**屏幕宽度  px*/
    public int screenWid;
    /**屏幕密度  */
    public float Density;
    /**屏幕密度 dpi  */
    public float DensityDip;
    /**状态栏高度  */
    public int statusBarHei;
}
