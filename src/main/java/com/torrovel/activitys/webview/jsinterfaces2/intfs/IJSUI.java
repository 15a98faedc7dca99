package com.torrovel.activitys.webview.jsinterfaces2.intfs;

/**
 * 用户界面操作
 *
 */

public interface IJSUI {

    /**
     * 关闭当前Activity
     */
    void closeActivity();
    /**
     * 隐藏标题栏
     */
    void hideTitle();

    /**
     * 显示标题栏
     */
    void showTitle();

    /**
     * 显示右上角的menu
     */
    void showTitleMenu();

    /**
     * 隐藏右上角的Menu
     */
    void hideTitleMenu();


    /**
     * toast
     *
     * @param msg 提示的语句
     */
    void showToast(String msg);
}
