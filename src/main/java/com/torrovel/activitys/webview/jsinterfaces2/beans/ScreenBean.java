package com.torrovel.activitys.webview.jsinterfaces2.beans;

/**
 * 手机屏幕信息
 *
 */
public class ScreenBean {

    //屏幕宽
    public int screenWid;
    //屏幕高
    public int screenHei;
    //状态栏高度
    public int statusBarHei;
    //密度
    public float Density;
    //密度 dip
    public float DensityDip;
    //屏幕物理大小
    public int screenAllHei;

}
