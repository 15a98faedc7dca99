/*
 * Checks a remote update service for a newer build of the app and then prompts the user about it.
 * One process-wide instance holds a key/value config that is seeded with the app id; setParameter
 * changes it. autoUpdate may skip the check when not on Wi-Fi, otherwise it calls forceUpdate.
 * forceUpdate checks the manifest set-up, posts device and version info as JSON, gathers the reply
 * body, then decompresses and parses it. Results and errors reach the listener on the main thread
 * through deliver. showUpdateInfo is a separate call that takes an UpdateInfo and shows a dialog
 * or a notification.
 */
package com.iflytek.autoupdate;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.autoupdate.http.HttpClients;
import com.iflytek.autoupdate.http.OnHttpTransListener;
import com.iflytek.autoupdate.info.AutoUpdateInfo;
import com.iflytek.autoupdate.notification.NotificationHelper;
import com.iflytek.autoupdate.util.CompressUtils;
import com.iflytek.autoupdate.util.FileUtils;
import com.iflytek.autoupdate.util.Logger;
import com.iflytek.autoupdate.util.ManifestUtils;
import com.iflytek.autoupdate.util.NetworkUtils;
import com.iflytek.autoupdate.util.ResourceUtils;
import com.iflytek.autoupdate.util.UpdateConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 自动更新入口：检查更新、提示更新。参数（setParameter）：update_wifi 仅WIFI下自动检查，update_icon 通知栏使用应用图标，
 * update_style 为dialog时弹框提示（否则通知栏提示），app_id 代替AndroidManifest中的IFLYTEK_APPKEY
 */
public class IFlytekUpdate {
	/** 更新检查的地址 */
	public static final String UPDATE_URL = "https://update.iflytek.example/autoupdate/check";
	/** Intent中UpdateInfo的key */
	public static final String EXTRA_UPDATE_INFO = "iflytek_update_info";
	/** 设置了update_wifi而当前不是WIFI网络，没有检查 */
	public static final int ERROR_NOT_WIFI = 20001;
	/** AndroidManifest中缺少SDK的声明（appkey、activity、service或权限） */
	public static final int ERROR_SDK_SETUP = 20002;
	/** 更新服务的应答无法解析 */
	public static final int ERROR_RESPONSE = 20003;
	/**
	 * Notification id for the update prompt; posting again with the same id replaces the earlier
	 * prompt.
	 */
	static final int NOTIFY_ID = 0x1f1e;

	private static IFlytekUpdate instance;
	/**
	 * setParameter writes here. autoUpdate, forceUpdate and showUpdateInfo read it, and
	 * forceUpdate also hands it to ManifestUtils.checkSdkSetup.
	 */
	final UpdateConfig config = new UpdateConfig();
	private final AutoUpdateInfo appInfo = new AutoUpdateInfo();
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whatever thread the
	 * HTTP callbacks arrive on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private IFlytekUpdate() {
	}

	/**
	 * Synchronized so that concurrent first calls create one instance. app_id is read from the
	 * context only when the instance is created; contexts passed later are not used.
	 */
	public static synchronized IFlytekUpdate getInstance(Context context) {
		if (instance == null) {
			instance = new IFlytekUpdate();
			instance.config.put("app_id", instance.appInfo.getAppId(context));
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
		Logger.setDebugMode(debug);
	}

	public void setParameter(String key, String value) {
		config.put(key, value);
	}

	/** 自动检查：设置了update_wifi时只在WIFI下检查，否则回调ERROR_NOT_WIFI */
	public void autoUpdate(Context context, IFlytekUpdateListener listener) {
		// update_wifi defaults to false, so without that parameter the check runs on any network.
		if (config.getBoolean("update_wifi", false) && !NetworkUtils.isWifiConnected(context)) {
			Logger.info(AutoUpdateInfo.TAG, "Not wifi, auto update skipped");
			// The skip result also goes through the handler, so the listener is called after this
			// method returns, never inside it.
			deliver(listener, ERROR_NOT_WIFI, null);
			return;
		}
		forceUpdate(context, listener);
	}

	/** 立即检查更新，不论网络类型 */
	public void forceUpdate(Context context, final IFlytekUpdateListener listener) {
		// When the set-up check fails, it returns before building or sending any request.
		if (!ManifestUtils.checkSdkSetup(context, appInfo, config)) {
			deliver(listener, ERROR_SDK_SETUP, null);
			return;
		}
		JSONObject request = FileUtils.getDeviceInfo(context);
		// A JSON error is only logged, and the request is sent with whatever fields were set
		// before it.
		try {
			// The app_id parameter takes precedence; the manifest value is used only as the
			// default.
			request.put("appid", config.getStringOrDefault("app_id", appInfo.getAppId(context)));
			request.put("channel", ManifestUtils.getChannel(context));
			request.put("version", appInfo.getVersionCode(context));
			request.put("version_name", appInfo.getVersionName(context));
			request.put("net", NetworkUtils.getNetworkTypeCode(context));
		} catch (JSONException e) {
			Logger.debug(AutoUpdateInfo.TAG, "build request error", e);
		}
		// onData fills this buffer chunk by chunk, and only onCompleted reads it.
		final ByteArrayOutputStream answer = new ByteArrayOutputStream();
		new HttpClients(context.getApplicationContext(), new OnHttpTransListener() {
			@Override
			public int onResponse(long contentLength, String contentType, String url, String etag,
					String contentDisposition, String contentLocation) {
				return 0;
			}

			@Override
			public int onData(byte[] buffer, int length) {
				answer.write(buffer, 0, length);
				return 0;
			}

			@Override
			public String getErrorMessage() {
				return null;
			}

			@Override
			public void onCanceled() {
			}

			@Override
			public void onCompleted() {
				try {
					// The body is decompressed first and then decoded as UTF-8 text before JSON
					// parsing.
					JSONObject json = new JSONObject(
							new String(CompressUtils.decompress(answer.toByteArray()), StandardCharsets.UTF_8));
					// A reply without "ret" counts as ERROR_RESPONSE. For example, {"msg":"x"}
					// gives 20003 with null info and logs a warning.
					int ret = json.optInt("ret", ERROR_RESPONSE);
					if (ret != 0) {
						Logger.warn(AutoUpdateInfo.TAG, "update server error " + ret + ": " + json.optString("msg"));
					}
					// An UpdateInfo is built only for ret 0; every other code passes null.
					deliver(listener, ret, ret == 0 ? new UpdateInfo(json) : null);
				} catch (Exception e) {
					Logger.debug(AutoUpdateInfo.TAG, "bad update response", e);
					deliver(listener, ERROR_RESPONSE, null);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				Logger.warn(AutoUpdateInfo.TAG, "update check failed " + errorCode + ": " + errorMessage);
				// HTTP error codes are passed on unchanged, so the listener sees transport codes
				// as well as the ERROR_* and server codes.
				deliver(listener, errorCode, null);
			}
		}).startPost(UPDATE_URL, request.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** 提示新版本：update_style为dialog时弹出IFlytekUpdateDialog，否则发出点击后弹框的通知 */
	public void showUpdateInfo(Context context, UpdateInfo info) {
		// The same intent is either started directly or wrapped in the notification, so tapping
		// the notification opens the same dialog.
		Intent intent = new Intent(context, IFlytekUpdateDialog.class);
		intent.putExtra(EXTRA_UPDATE_INFO, info);
		// NEW_TASK is needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The comparison is exact: a null update_style or any other value leads to the
		// notification branch.
		if ("dialog".equals(config.getString("update_style"))) {
			context.startActivity(intent);
		} else {
			String text = context.getString(ResourceUtils.getInstance(context).getStringResId("iflytek_update_notify"),
					info.getUpdateVersion());
			// update_icon defaults to false when the parameter has not been set.
			int icon = NotificationHelper.getNotificationIcon(context, config.getBoolean("update_icon", false), false);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID,
					NotificationHelper.createNotification(context, icon, intent, null, null, text));
		}
	}

	private void deliver(final IFlytekUpdateListener listener, final int code, final UpdateInfo info) {
		// The listener is called inside the posted task on the main looper.
		handler.post(() -> listener.onResult(code, info));
	}
}
