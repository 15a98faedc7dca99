package com.torrovel.activitys.webview.jsinterfaces2.intfs;

/**
 * 应用内WEBvIEW交互
 *
 */

public interface IJsInteractionWebApp {
    /** 关闭应用
     *
     */
    void breakApp();

    /**
     * 判断用户是否登录
     *
     * @return
     */
    boolean getLoginStatus();

    /**
     * 获取当前userid
     *
     * @return
     */
    String getUserId();

    /**
     * 获取当前用户名
     *
     * @return
     */
    String getUserName();


    /**
     * 获取当前用户类型
     *
     * @return
     */
    String getUserType();
}
