/*
 * Hosts a BWebView whose content comes from the launching Intent: a non-empty "url" extra is
 * loaded, and otherwise the "data" extra is shown as UTF-8 HTML. It registers three JS bridge
 * objects under the names given by their BJavaScriptInterfaces annotations. Activity results go to
 * the bridges in order until one of them handles the result. Back steps through web history before
 * the screen closes, and the app id extra is kept in a static field so bridge code can read it.
 */
package com.torrovel.activitys.webview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.webview.jsinterfaces2.JSFunction;
import com.torrovel.activitys.webview.jsinterfaces2.JSUI;
import com.torrovel.activitys.webview.jsinterfaces2.JsInteractionWebApp;
import com.ui.webview.BJavaScriptInterfaces;
import com.ui.webview.BWebView;
import com.ui.webview.BaseJSInterface;
import com.utils.ScreenUtils;

/**
 * 网页容器：打开应用、轮播、新闻的网页或 html 内容，并向页面提供 js 接口（webview、webUI、webApp）
 */
@ContentView(R.layout.activity_bwebview)
public class BWebViewActivity extends BaseActivity {
    /** 当前打开的应用 id，JSFunction.getAppID 读取 */
    public static String CURRENT_APPID;

    @ViewInject(R.id.webviewTitle) View webviewTitle;
    @ViewInject(R.id.title_back) View title_back;
    @ViewInject(R.id.title_text) TextView title_text;
    @ViewInject(R.id.title_outher) View title_outher;
    @ViewInject(R.id.title_outher_text) TextView title_outher_text;
    @ViewInject(R.id.bwebview) BWebView webView;

    /**
     * Kept so onActivityResult reaches the same bridge instances the page talks to.
     */
    private BaseJSInterface[] jsInterfaces;

    @Override
    protected void initAfter() {
        setScreen(webviewTitle);
        Intent intent = getIntent();
        // The field is static, so it holds the id of whichever web screen initialised last, or
        // null when the extra is missing.
        CURRENT_APPID = intent.getStringExtra("appid");
        title_text.setText(intent.getStringExtra("title"));
        // isTitle defaults to false, so a caller has to pass true to keep the full-height title
        // bar.
        if (!intent.getBooleanExtra("isTitle", false)) {//不显示标题，只留状态栏高度（同 webUI.hideTitle）
            ViewGroup.LayoutParams params = webviewTitle.getLayoutParams();
            params.height = ScreenUtils.getStatusHeight(this);
            webviewTitle.setLayoutParams(params);
        }
        title_back.setOnClickListener(v -> onBackPressed());
        title_outher.setVisibility(View.INVISIBLE);
        title_outher_text.setVisibility(View.VISIBLE);
        title_outher_text.setText("刷新");
        title_outher.setOnClickListener(v -> webView.reload());

        jsInterfaces = new BaseJSInterface[]{new JSFunction(webView), new JSUI(webView), new JsInteractionWebApp(webView)};
        for (BaseJSInterface js : jsInterfaces) {
            // getAnnotation returns null for a class without BJavaScriptInterfaces, so each bridge
            // class must carry that annotation or this line throws NullPointerException.
            webView.addJavascriptInterface(js, js.getClass().getAnnotation(BJavaScriptInterfaces.class).name());
        }

        String url = intent.getStringExtra("url");
        // An empty string counts as no URL and falls through to the HTML data.
        if (url != null && !"".equals(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, intent.getStringExtra("data"), "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first bridge that returns true ends the loop, so array order sets priority.
        for (BaseJSInterface js : jsInterfaces) {
            if (js.onActivityResult(requestCode, resultCode, data)) break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity finishes only when there is no history
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish(true);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {}
}
