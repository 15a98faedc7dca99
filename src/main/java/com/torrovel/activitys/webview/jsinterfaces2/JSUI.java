/*
 * Lets page JavaScript close the host screen, show toasts, and collapse or expand the title bar.
 * Title changes are posted to the activity view so they run on the UI thread. Each one finds the
 * view by id and hands it to JSAnimUtils with a full height computed once by setTitleHei. The
 * right-hand menu is toggled by visibility alone.
 */
package com.torrovel.activitys.webview.jsinterfaces2;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.torrovel.R;
import com.torrovel.activitys.webview.jsinterfaces2.intfs.IJSUI;
import com.ui.webview.BJavaScriptInterfaces;
import com.ui.webview.BWebView;
import com.ui.webview.BaseJSInterface;
import com.utils.ScreenUtils;

@BJavaScriptInterfaces(jsClass = JSUI.class , name = "webUI")
public class JSUI extends  BaseJSInterface implements IJSUI {
    /**
     * Title animation length in milliseconds.
     */
    private static final int titleTime = 500;
    /**
     * Full title height in px, including the status bar, or -1 until setTitleHei first computes
     * it.
     */
    int titleHei = -1;

    public JSUI(BWebView webView) {
        super(webView);
    }

    @JavascriptInterface
    @Override
    public void closeActivity() {
        getIba().finish(true);
    }

    @JavascriptInterface
    @Override
    public void showToast(String data) {
        getIba().toast(data);
    }

    @JavascriptInterface
    @Override
    public void hideTitle() {
        final View activityView = getIba().getActivityView();
        activityView.post(new Runnable() {
            @Override
            public void run() {
                final View title = activityView.findViewById(R.id.webviewTitle);
                // Must run before the animation call, which reads titleHei.
                setTitleHei(title);
                JSAnimUtils.titleHideAnim(title,titleTime , titleHei);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void showTitle() {
        final View activityView = getIba().getActivityView();
        activityView.post(new Runnable() {
            @Override
            public void run() {
                final View title = activityView.findViewById(R.id.webviewTitle);
                setTitleHei(title);
                JSAnimUtils.titleShowAnim(title,titleTime , titleHei);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void hideTitleMenu() {
        final View activityView = getIba().getActivityView();
        activityView.post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the menu's space in the layout, so the rest of the title does
                // not shift.
                activityView.findViewById(R.id.title_outher).setVisibility(View.INVISIBLE);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void showTitleMenu() {
        final View activityView = getIba().getActivityView();
        activityView.post(new Runnable() {
            @Override
            public void run() {
                activityView.findViewById(R.id.title_outher).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Computes the height once as the App_TitleHeiht dimension in px plus the status bar height.
     * For example, 48 dp at density 2 is 96 px, and adding a 50 px status bar gives 146. Later
     * calls keep the cached value.
     */
    private void setTitleHei(View activityView){
        if (titleHei < 0) {
            titleHei = (int) activityView.getContext().getResources().getDimension(R.dimen.App_TitleHeiht) + ScreenUtils.getStatusHeight(activityView.getContext());
        }
    }
}
