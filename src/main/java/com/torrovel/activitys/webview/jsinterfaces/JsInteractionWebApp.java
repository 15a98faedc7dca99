/*
 * Gives page JavaScript, under the name "webApp", the logged-in user's id, name, type and login
 * state, read from the app's Applica instance. It also lets the page finish the host screen.
 */
package com.torrovel.activitys.webview.jsinterfaces;

import android.webkit.JavascriptInterface;

import com.torrovel.Applica;
import com.torrovel.activitys.webview.jsinterfaces.intfs.IJsInteractionWebApp;
import com.ui.x5webview.BJavaScriptInterfaces;
import com.ui.x5webview.BWebView;
import com.ui.x5webview.BaseJSInterface;

/**
 * WebView js和app native 用户操作通讯类
 */
@BJavaScriptInterfaces(jsClass = JsInteractionWebApp.class, name = "webApp")
public class JsInteractionWebApp extends BaseJSInterface implements IJsInteractionWebApp {

    public static final String TAG = "this";
    /**
     * The instance is fetched once when this object is created.
     */
    Applica mApp = (Applica) Applica.getInstance();

    public JsInteractionWebApp(BWebView webView) {
        super(webView);
    }

    @Override
    @JavascriptInterface
    public String getUserId() {
        return mApp.getLoginUserId();
    }

    @Override
    @JavascriptInterface
    public String getUserName() {
        return mApp.getUserName();
    }

    @Override
    @JavascriptInterface
    public boolean getLoginStatus() {
        // The user counts as logged in exactly when getLoginUser returns a non-null value.
        return mApp.getLoginUser() != null;
    }

    @Override
    @JavascriptInterface
    public String getUserType() {
        return mApp.getUserType();
    }

    @Override
    @JavascriptInterface
    public void breakApp() {
        // Calls finish(true) on the host, as JSUI.closeActivity does.
        getIba().finish(true);
    }

}
