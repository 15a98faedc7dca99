/*
 * Exposes device features to page JavaScript: contacts, QR scanning, screen and system metrics,
 * and the app id. Callback-style methods register the page function name with the web view and
 * keep the returned id in regFunc under a request code. They then do the work in a posted task and
 * run the callback with a string, dropping the map entry afterwards. Requests that go through
 * another activity, the scanner and the system contact editor, are finished in onActivityResult,
 * matched by request code.
 */
package com.torrovel.activitys.webview.jsinterfaces2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.bases.BaseApplication;
import com.bases.baseinterface.IBaseActivity;
import com.framework.zxing.activity.MipcaActivityCapture;
import com.google.gson.Gson;
import com.permission.AcpListener;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.activitys.webview.jsinterfaces2.beans.PhonSaveJson;
import com.torrovel.activitys.webview.jsinterfaces2.beans.ScreenBean;
import com.torrovel.activitys.webview.jsinterfaces2.intfs.IJSFunction;
import com.torrovel.activitys.webview.jsinterfaces2.jsutils.JSUtils;
import com.torrovel.sutils.ModelUtils;
import com.ui.webview.BJavaScriptInterfaces;
import com.ui.webview.BWebView;
import com.ui.webview.BaseJSInterface;
import com.utils.ScreenUtils;
import com.utils.systeminfo.SystemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@BJavaScriptInterfaces(jsClass = JSFunction.class, name = "webview")
public class JSFunction extends BaseJSInterface implements IJSFunction {

    /**
     * Maps a request code (a boxed Integer) to the pending callback id. Only one pending call per
     * code is kept, so a repeat request of the same kind overwrites the id before the first
     * finishes.
     */
    Map<Object, String> regFunc = new HashMap<>();
    /**
     * Number sent to the system editor, held until its result arrives and reset to empty
     * afterwards.
     */
    private String saveTel = "";

    public JSFunction(BWebView webView) {
        super(webView);
    }


    @JavascriptInterface
    @Override
    public void getPhone(final String functionName) {
        // JavascriptInterface methods are called off the UI thread, so the work is posted through
        // the application handler.
        BaseApplication.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                final int funcCode = IJSFunction.JS_QR_REQUEST_Phone;
                // The identity lambda passes the reply value through unchanged.
                final String id = webView.registFunction(functionName, value -> value);
                regFunc.put(funcCode, id);
                // The callback uses the captured id rather than the map, so it still reaches its
                // own page function if the entry was overwritten.
                JSUtils.getPhoneNumber(getIba() , result -> {
                    webView.runFunction(id , result);
                    regFunc.remove(funcCode);
                });
            }
        });
    }

    @JavascriptInterface
    @Override
    public void getPhoneNumber(final String functionName, final String phoneNumber ) {
        BaseApplication.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                final int funcCode = IJSFunction.JS_QR_NUMBER_Phone;
                final String id = webView.registFunction(functionName, value -> value);
                regFunc.put(funcCode, id);
                // Runs the lookup synchronously inside the posted task and replies with the id as
                // text, or -1 when not found.
                long result = JSUtils.getID(webView.getContext() , phoneNumber);
                webView.runFunction(regFunc.get(funcCode) , result+"");
                regFunc.remove(funcCode);
            }
        });
    }


    @JavascriptInterface
    @Override
    public void scanQrCode(final String functionName) {
        final View activityView =getIba().getActivityView();

        // View.post runs the task on the UI thread.
        activityView.post(new Runnable() {
            @Override
            public void run() {
                final String id = webView.registFunction(functionName, value -> value);

                IBaseActivity iba=getIba();
                final int funcCode = JS_QR_REQUEST_CODE;
                regFunc.put(funcCode, id);
                iba.requestPermission(new String[]{Manifest.permission.CAMERA}, new AcpListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activityView.getContext(), MipcaActivityCapture.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The reply is sent later from onActivityResult under JS_QR_REQUEST_CODE.
                        getIba().toActivityResult(IJSFunction.JS_QR_REQUEST_CODE, 0 ,intent);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        iba.toast( "必要权限被拒绝！");
                        // On denial the page still gets a reply, an empty string, so it is not
                        // left waiting.
                        webView.runFunction(regFunc.get(IJSFunction.JS_QR_REQUEST_CODE) , "");
                        regFunc.remove(IJSFunction.JS_QR_REQUEST_CODE);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    @Override
    public void addTel(final String functionName, final String name, final String phoneNumber) {
        BaseApplication.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                final int funcCode = IJSFunction.JS_QR_ADD_Phone;
                final String id = webView.registFunction(functionName, value -> value);
                regFunc.put(funcCode, id);
                JSUtils.AddContact(getIba() ,name , phoneNumber , result -> {
                    webView.runFunction(id , result);
                    regFunc.remove(funcCode);
                });
            }
        });
    }

    @JavascriptInterface
    @Override
    public void delTel(final String functionName, final String name, final String phoneNumber) {
        BaseApplication.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                final int funcCode = IJSFunction.JS_QR_DEL_Phone;
                final String id = webView.registFunction(functionName, value -> value);
                regFunc.put(funcCode, id);
                // The name argument is not used: deletion goes by phoneNumber alone.
                JSUtils.delTel(getIba() , phoneNumber , result -> {
                    webView.runFunction(id , result);
                    regFunc.remove(funcCode);
                });
            }
        });
    }

    @JavascriptInterface
    @Override
    public void addTelSystemActivity(final String functionName, final String saveJson) {
        BaseApplication.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                final int funcCode = IJSFunction.JS_QR_SYSADD_Phone;
                final String id = webView.registFunction(functionName, value -> value);
                regFunc.put(funcCode, id);

                // When parsing yields null the page is answered at once with "-1". Otherwise the
                // reply waits for the editor's result.
                PhonSaveJson head = ModelUtils.json2Bean(saveJson, PhonSaveJson.class);
                if (head == null) {
                    webView.runFunction(regFunc.get(funcCode), "-1");
                    regFunc.remove(funcCode);
                    return;
                }
                // Keeps the submitted number so onActivityResult can resolve it to a contact id.
                saveTel = JSUtils.addTelSystemActivity(getIba() , head);
            }
        });
    }

    @JavascriptInterface
    @Override
    public String getOs() {
        // Fixed value returned to the page as its system type.
        return "0";
    }

    @JavascriptInterface
    @Override
    public String getBottomStatusHeight() {
        // Pixel height of the bottom navigation area as ScreenUtils computes it, returned as a
        // decimal string.
        int pixes = ScreenUtils.getBottomStatusHeight(getIba().getActivityView().getContext());
        try {
            return String.valueOf(pixes);
        } catch (Exception e) {
        }
        return "0";
    }

    @JavascriptInterface
    @Override
    public String getScreenInfo() {
        // Any failure while gathering metrics or serializing yields an empty string instead of
        // JSON.
        try {
            ScreenBean screenBean=new ScreenBean();
            screenBean.screenAllHei= ScreenUtils.getDpi(BaseApplication.getInstance());
            screenBean.screenHei= ScreenUtils.getScreenHeight(BaseApplication.getInstance());
            screenBean.screenWid= ScreenUtils.getScreenWidth(BaseApplication.getInstance());

            // These three calls cast iba to Activity, so they need the host to be an Activity.
            screenBean.Density= ScreenUtils.getScreenDensity((Activity) iba);
            screenBean.DensityDip=ScreenUtils.getScreenDensityDip((Activity) iba) ;
            screenBean.statusBarHei=ScreenUtils.getStatusHeight((Activity) iba);

            try {
                return new Gson().toJson(screenBean);
            }catch (Exception e){

            }
        } catch (Exception e) {
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String getAppID() {
        // A null static id is returned as an empty string.
        String data=BWebViewActivity.CURRENT_APPID;
        if(data==null)
            data="";

        return data;
    }

    @JavascriptInterface
    @Override
    public String getSystemInfo() {
        SystemInfo info = SystemInfo.getSystemInfo(iba);
        return info.toJson();
    }

    /**
     * Returns true when the request code belongs to this interface and false otherwise, so the
     * result can be handled elsewhere.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IJSFunction.JS_QR_REQUEST_CODE: {
                String result = "";
                // The scanner text is read from the "result" extra only on RESULT_OK. A cancel
                // replies with an empty string.
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getExtras().getString("result");
                }
                webView.runFunction(regFunc.get(IJSFunction.JS_QR_REQUEST_CODE) , result);
                regFunc.remove(IJSFunction.JS_QR_REQUEST_CODE);
                return true;
            }
            case IJSFunction.JS_QR_SYSADD_Phone: {
                // Runs for any resultCode. The number kept by addTelSystemActivity is looked up,
                // so the reply is the id of a contact holding that number, or -1. For example, a
                // number saved as contact 87 replies "87".
                saveTel = JSUtils.getID(webView.getContext(), saveTel) + "";
                saveTel = "".equals(saveTel)||"-1".equals(saveTel) ? "-1":saveTel;
                webView.runFunction(regFunc.get(IJSFunction.JS_QR_SYSADD_Phone) , saveTel);
                regFunc.remove(IJSFunction.JS_QR_SYSADD_Phone);
                // Cleared so a later request does not see a stale number.
                saveTel = "";
                return true;
            }
        }
        return false;
    }
}
