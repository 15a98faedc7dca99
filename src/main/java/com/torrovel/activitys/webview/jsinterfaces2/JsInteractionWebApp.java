/*
 * Answers page JavaScript questions about the signed-in user and lets the page finish the host
 * activity. All user data is read from the application instance fetched once in the constructor.
 */
package com.torrovel.activitys.webview.jsinterfaces2;

import android.webkit.JavascriptInterface;

import com.torrovel.Applica;
import com.torrovel.activitys.webview.jsinterfaces2.intfs.IJsInteractionWebApp;
import com.ui.webview.BJavaScriptInterfaces;
import com.ui.webview.BWebView;
import com.ui.webview.BaseJSInterface;

@BJavaScriptInterfaces( jsClass = JsInteractionWebApp.class ,name = "webApp")
public class JsInteractionWebApp extends BaseJSInterface implements IJsInteractionWebApp{
    public static final String TAG = "this";
    Applica mApp;
    public JsInteractionWebApp(BWebView webView) {
        super(webView);
        mApp = (Applica) Applica.getInstance();
    }

    @JavascriptInterface
    @Override
    public String getUserId() {
        return mApp.getLoginUserId();
    }

    @JavascriptInterface
    @Override
    public String getUserName() {
        return mApp.getUserName();
    }

    @JavascriptInterface
    @Override
    public boolean getLoginStatus() {
        // Logged in means the application holds a non-null login user.
        return mApp.getLoginUser() != null;
    }

    @JavascriptInterface
    @Override
    public String getUserType() {
        return mApp.getUserType();
    }

    @JavascriptInterface
    @Override
    public void breakApp() {
        // Makes the same finish(true) call as JSUI.closeActivity.
        getIba().finish(true);
    }
}
