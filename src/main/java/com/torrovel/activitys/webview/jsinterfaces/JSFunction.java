/*
 * Gives page JavaScript, under the name "webview", native features: the phone's number, contact
 * IDs, QR scanning, adding and deleting contacts, and screen and system data. Each asynchronous
 * call registers its JS callback data with webView.registFunction and stores the returned id in
 * regFunc under that call's request constant. It later answers through runFunction(id, result) and
 * removes the entry. For scanning and the system add-contact screen, the entry stays until
 * onActivityResult reads it back, so a second call with the same constant replaces the pending id.
 */
package com.torrovel.activitys.webview.jsinterfaces;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.bases.BaseApplication;
import com.framework.zxing.activity.MipcaActivityCapture;
import com.google.gson.Gson;
import com.permission.AcpListener;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.activitys.webview.jsinterfaces.beans.PhonSaveJson;
import com.torrovel.activitys.webview.jsinterfaces.beans.ScreenBean;
import com.torrovel.activitys.webview.jsinterfaces.intfs.IJSFunction;
import com.torrovel.activitys.webview.jsinterfaces.jsutils.JSUtils;
import com.torrovel.sutils.ModelUtils;
import com.ui.x5webview.BJavaScriptInterfaces;
import com.ui.x5webview.BWebView;
import com.ui.x5webview.BaseJSInterface;
import com.utils.ScreenUtils;
import com.utils.systeminfo.SystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView js和app native通讯类
 */
@BJavaScriptInterfaces(jsClass = JSFunction.class, name = "webview")
public class JSFunction extends BaseJSInterface implements IJSFunction {

	/**
	 * Maps a request constant to the callback id that will receive its answer. It is shared
	 * between the starting call and onActivityResult.
	 */
	Map<Object, String> regFunc = new HashMap<>();
	/**
	 * Holds the value returned by JSUtils.addTelSystemActivity until onActivityResult uses it to
	 * look up the contact id; it is reset to an empty string afterwards.
	 */
	private String saveTel = "";

	public JSFunction(BWebView webView) {
		super(webView);
	}

	/**
	 * 获取手机本机号码
	 *
	 */
	@Override
	@JavascriptInterface
	public void getPhone(final String data) {
		// The work is posted to the application's handler rather than run on the thread that calls
		// this JavaScript interface method.
		BaseApplication.getInstance().handler.post(() -> {
			// The callback lambda returns its argument unchanged.
			String id = webView.registFunction(data, callback -> callback);
			regFunc.put(JS_QR_REQUEST_Phone, id);
			JSUtils.getPhoneNumber(getIba(), (tel) -> {
				webView.runFunction(id, tel);
				regFunc.remove(JS_QR_REQUEST_Phone);
			});

		});

	}

	@Override
	@JavascriptInterface
	public void getPhoneNumber(final String data, final String name) {
		BaseApplication.getInstance().handler.post(() -> {
			String id = webView.registFunction(data, callback -> callback);
			regFunc.put(JS_QR_NUMBER_Phone, id);
			// The lookup is synchronous, so the callback is answered at once with the id as a
			// decimal string.
			final long phidMun = JSUtils.getID(webView.getContext(), name);
			webView.runFunction(regFunc.get(JS_QR_NUMBER_Phone), "" + phidMun);
			regFunc.remove(JS_QR_NUMBER_Phone);
		});

	}

	/**
	 * 打开扫码
	 *
	 */
	@Override
	@JavascriptInterface
	public void scanQrCode(final String data) {
		// Posted to the activity's root view, unlike the other calls, which use the application
		// handler.
		final View activityView = getIba().getActivityView();
		activityView.post(() -> {
			String id = webView.registFunction(data, callback -> callback);
			regFunc.put(JS_QR_REQUEST_CODE, id);
			ArrayList<String> permissions = new ArrayList<>();
			permissions.add(Manifest.permission.CAMERA);
			getIba().requestPermission(permissions.toArray(new String[0]), new AcpListener() {
				@Override
				public void onGranted() {
					Intent intent = new Intent(activityView.getContext(), MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Opens the scan screen for a result with request code JS_QR_REQUEST_CODE; the
					// scanned text comes back through onActivityResult.
					getIba().toActivityResult(JS_QR_REQUEST_CODE, 0, intent);
				}

				@Override
				public void onDenied(List<String> permissions) {
					getIba().toast("必要权限被拒绝！");
					// On denial, the callback gets an empty string and the entry is cleared right
					// away.
					webView.runFunction(regFunc.get(JS_QR_REQUEST_CODE), "");
					regFunc.remove(JS_QR_REQUEST_CODE);
				}
			});
		});
	}

	@Override
	@JavascriptInterface
	public void addTel(String data, final String name, final String phone) {
		BaseApplication.getInstance().handler.post(() -> {
			String id = webView.registFunction(data, callback -> callback);
			regFunc.put(JS_QR_ADD_Phone, id);
			JSUtils.AddContact(getIba(), name, phone, (result) -> {
				webView.runFunction(id, result);
				regFunc.remove(JS_QR_ADD_Phone);
			});
		});
	}

	@Override
	@JavascriptInterface
	public void delTel(String data, String name, String phone) {
		BaseApplication.getInstance().handler.post(() -> {
			String id = webView.registFunction(data, callback -> callback);
			regFunc.put(JS_QR_DEL_Phone, id);
			JSUtils.delTel(getIba(), phone, result -> {
				webView.runFunction(id, result);
				regFunc.remove(JS_QR_DEL_Phone);

			});
		});
	}

	@Override
	@JavascriptInterface
	public void addTelSystemActivity(final String data, final String jsonText) {

		BaseApplication.getInstance().handler.post(() -> {
			String id = webView.registFunction(data, callback -> callback);
			regFunc.put(JS_QR_SYSADD_Phone, id);
			// If the JSON cannot be turned into a PhonSaveJson, the callback gets "-1" and no
			// screen opens.
			PhonSaveJson tel = ModelUtils.json2Bean(jsonText, PhonSaveJson.class);
			if (tel == null) {
				webView.runFunction(regFunc.get(JS_QR_SYSADD_Phone), "-1");
				regFunc.remove(JS_QR_SYSADD_Phone);
				return;
			}
			// 结果在 onActivityResult 中回调
			saveTel = JSUtils.addTelSystemActivity(getIba(), tel);
		});
	}

	@Override
	@JavascriptInterface
	public String getBottomStatusHeight() {
		// Returns the bottom bar height as a decimal string.
		int botHei = ScreenUtils.getBottomStatusHeight(getIba().getActivityView().getContext());
		try {
			return String.valueOf(botHei);
		} catch (Exception e) {
			return "0";
		}
	}

	@Override
	@JavascriptInterface
	public String getScreenInfo() {
		// Gathers screen metrics into a ScreenBean and serialises it with Gson. Any exception,
		// including the host not being an Activity in the casts, returns an empty string.
		try {
			ScreenBean screen = new ScreenBean();
			screen.screenAllHei = ScreenUtils.getDpi(BaseApplication.getInstance());
			screen.screenHei = ScreenUtils.getScreenHeight(BaseApplication.getInstance());
			screen.screenWid = ScreenUtils.getScreenWidth(BaseApplication.getInstance());
			screen.Density = ScreenUtils.getScreenDensity((Activity) getIba());
			screen.DensityDip = ScreenUtils.getScreenDensityDip((Activity) getIba());
			screen.statusBarHei = ScreenUtils.getStatusHeight((Activity) getIba());
			Gson gson = new Gson();
			return gson.toJson(screen);
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	@JavascriptInterface
	public String getAppID() {
		// A null app id is returned as an empty string.
		return BWebViewActivity.CURRENT_APPID == null ? "" : BWebViewActivity.CURRENT_APPID;
	}

	@Override
	@JavascriptInterface
	public String getSystemInfo() {
		return SystemInfo.getSystemInfo(getIba()).toJson();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true for the two request codes this class handles and false for any other code.
		switch (requestCode) {
			case JS_QR_REQUEST_CODE:
				String scanResult = "";
				// Any result other than RESULT_OK, such as a cancel, answers the callback with an
				// empty string.
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					scanResult = bundle.getString("result");
				}
				webView.runFunction(regFunc.get(JS_QR_REQUEST_CODE), scanResult);
				regFunc.remove(JS_QR_REQUEST_CODE);
				break;
			case JS_QR_SYSADD_Phone:// 添加联系人
				String telResult;
				// Looks up the contact saved by the system screen. A result of -1 is passed on to
				// the page as "-1"; otherwise the id is passed as a decimal string.
				final long conid = JSUtils.getID(webView.getContext(), saveTel);
				if (conid != -1)
					telResult = "" + conid;
				else {
					telResult = "-1";
				}
				webView.runFunction(regFunc.get(JS_QR_SYSADD_Phone), telResult);
				regFunc.remove(JS_QR_SYSADD_Phone);
				saveTel = "";
				return true;
			default:
				return false;
		}

		return true;
	}

	@Override
	@JavascriptInterface
	public String getOs() {
		// Always answers "0".
		return "0";
	}
}
