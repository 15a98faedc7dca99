/*
 * Base for JavaScript interface objects bound to a BWebView, keeping the view and its context as
 * an IBaseActivity; a context of another type throws ClassCastException. Subclasses override
 * onActivityResult, which returns false here.
 */
package com.ui.x5webview;

import android.content.Intent;

import com.bases.baseinterface.IBaseActivity;

/**
 * X5 内核 js 接口基类：持有所在的 BWebView 和它所在的 Activity
 */
public class BaseJSInterface {
    protected BWebView webView;
    protected IBaseActivity iba;

    public BaseJSInterface(BWebView webView) {
        this.webView = webView;
        this.iba = (IBaseActivity) webView.getContext();
    }

    public IBaseActivity getIba() {
        return iba;
    }

    /**
     * Activity 的返回结果，处理了返回 true
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
