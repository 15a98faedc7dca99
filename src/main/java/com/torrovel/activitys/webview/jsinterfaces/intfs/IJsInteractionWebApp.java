/*
 * Declares the user queries page JavaScript may call, plus a call that ends the app.
 */
package com.torrovel.activitys.webview.jsinterfaces.intfs;

public interface IJsInteractionWebApp {
    String getUserId();

    String getUserName();

    boolean getLoginStatus();

    /**
      *@UpdateRemark   返回 用户类别
      */
    String getUserType();

    /**
     *@Description 终止应用
     */
    void breakApp();
}
