/*
 * Gives page JavaScript, under the name "webUI", control over the host screen: closing it, showing
 * a toast, collapsing or expanding the title bar, and showing or hiding the title menu. Work on
 * views is posted to the activity's root view so it runs on the UI thread. The title animations
 * use titleHei as the full height, and it is computed once on first use.
 */
package com.torrovel.activitys.webview.jsinterfaces;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.torrovel.R;
import com.torrovel.activitys.webview.jsinterfaces.intfs.IJSUI;
import com.ui.x5webview.BJavaScriptInterfaces;
import com.ui.x5webview.BWebView;
import com.ui.x5webview.BaseJSInterface;
import com.utils.ScreenUtils;

/**
 * WebView js和app native 界面通讯类
 */
@BJavaScriptInterfaces(jsClass = JSUI.class, name = "webUI")
public class JSUI extends BaseJSInterface implements IJSUI {

    /**
     * The value -1 means the full title height has not yet been computed.
     */
    int titleHei = -1;
    /**
     * The title animation duration in milliseconds.
     */
    private static final int titleTime = 500;

    public JSUI(BWebView webView) {
        super(webView);

    }

    @Override
    @JavascriptInterface
    public void closeActivity() {
        getIba().finish(true);
    }

    @Override
    @JavascriptInterface
    public void showToast(String text) {
        getIba().toast(text);
    }

    @Override
    @JavascriptInterface
    public void hideTitle() {
        View v = getIba().getActivityView();
        v.post(() -> {
            View title = v.findViewById(R.id.webviewTitle);
            // This must run before the animation so that titleHei holds a real height and not -1.
            setTitleHei(title);
            JSAnimUtils.titleHideAnim(title, titleTime, titleHei);
        });
    }

    @Override
    @JavascriptInterface
    public void showTitle() {
        View v = getIba().getActivityView();
        v.post(() -> {
            View title = v.findViewById(R.id.webviewTitle);
            setTitleHei(title);
            JSAnimUtils.titleShowAnim(title, titleTime, titleHei);
        });
    }

    @Override
    @JavascriptInterface
    public void hideTitleMenu() {
        View v = getIba().getActivityView();
        v.post(() -> {
            View title = v.findViewById(R.id.title_outher);
            // INVISIBLE hides the menu but keeps its space in the layout.
            title.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    @JavascriptInterface
    public void showTitleMenu() {
        View v = getIba().getActivityView();
        v.post(() -> {
            View title = v.findViewById(R.id.title_outher);
            title.setVisibility(View.VISIBLE);
        });
    }

    private void setTitleHei(View title) {
        // The full height is the title dimension in pixels, truncated to int, plus the status-bar
        // height. For example, 144 plus 72 gives 216, which is then cached.
        if (titleHei < 0) {
            titleHei = (int) title.getContext().getResources().getDimension(R.dimen.App_TitleHeiht) + ScreenUtils.getStatusHeight(title.getContext());
        }
    }

}
