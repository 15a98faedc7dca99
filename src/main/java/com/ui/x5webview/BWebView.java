/*
 * Runs pages on the X5 engine with JavaScript and DOM storage on, and hands out one-shot ids for
 * page functions. registFunction stores a function name and a FunctionCallback under a new id.
 * runFunction later removes both, maps the value through the callback and calls the function with
 * the result quoted as a JSON string, on the main thread. Both methods lock the view, so the
 * counter and both maps change together.
 */
package com.ui.x5webview;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯 X5 内核 WebView：开启 js，并可登记页面中的 js 回调函数，之后以 id 回调
 */
public class BWebView extends WebView {
    private final Map<String, String> functionNames = new HashMap<>();
    private final Map<String, FunctionCallback> callbacks = new HashMap<>();
    private int functionId = 0;

    public BWebView(Context context) {
        super(context);
        init();
    }

    public BWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * 登记页面中的 js 函数，返回回调用的 id
     *
     * @param callback 把原生结果转成传给 js 的值
     */
    public synchronized String registFunction(String functionName, FunctionCallback callback) {
        // The counter is shared by all names, so registering "pay" as the third call gives
        // "pay#3", and a name registered twice still gets distinct ids.
        String id = functionName + "#" + (++functionId);
        functionNames.put(id, functionName);
        callbacks.put(id, callback);
        return id;
    }

    /**
     * 在 UI 线程以 value 调用登记过的 js 函数（一次性）
     */
    public synchronized void runFunction(String id, String value) {
        // Both entries are removed before the call, so each id runs at most once; an unknown or
        // already used id does nothing.
        String functionName = functionNames.remove(id);
        FunctionCallback callback = callbacks.remove(id);
        if (functionName == null) return;
        // JSONObject.quote makes a JavaScript string literal with quotes escaped, so a result of
        // a"b gives pay("a\"b").
        final String js = functionName + "(" + JSONObject.quote(callback.call(value)) + ")";
        Runnable run = () -> evaluateJavascript(js, null);
        // evaluateJavascript runs here directly when already on the main thread; otherwise it is
        // posted to the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) run.run();
        else post(run);
    }

    public interface FunctionCallback {
        String call(String value);
    }
}
