package com.torrovel.activitys.webview.jsinterfaces.intfs;

/**
 * UI actions the page can trigger on the activity that hosts it.
 */
public interface IJSUI {
    /**弹窗show*/
    void showToast(String data);
    /**关闭 activity */
    void closeActivity();
    /**显示Activity顶部 的标题栏*/
    void showTitle();
    /**隐藏Activity顶部 的标题栏*/
    void hideTitle();
    /**显示Activity顶部标题栏(右侧)*/
    void showTitleMenu();
    /**隐藏Activity顶部标题栏(右侧)*/
    void hideTitleMenu();



}
