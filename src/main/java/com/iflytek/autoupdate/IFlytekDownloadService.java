/*
 * Downloads one APK at a time. onStartCommand reads the UpdateInfo extra, shows a progress
 * notification and starts an HttpClients download with this service as the listener. The callbacks
 * then open the file in onResponse, append each chunk and refresh progress in onData, and check
 * the MD5 in onCompleted before opening the installer. onCanceled, onCompleted and onError each
 * close the file, update or cancel the notification, clear downloading and stop the service.
 */
package com.iflytek.autoupdate;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.iflytek.autoupdate.http.HttpClients;
import com.iflytek.autoupdate.http.OnHttpTransListener;
import com.iflytek.autoupdate.info.AutoUpdateInfo;
import com.iflytek.autoupdate.notification.NotificationHelper;
import com.iflytek.autoupdate.util.FileUtils;
import com.iflytek.autoupdate.util.Logger;
import com.iflytek.autoupdate.util.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载新版本安装包：通知栏显示进度，md5校验通过后打开安装界面
 */
public class IFlytekDownloadService extends Service implements OnHttpTransListener {
	/** 安装包文件无法写入 */
	private static final int ERROR_FILE = 20004;

	private NotificationManager notificationManager;
	private UpdateInfo info;
	private File apkFile;
	private FileOutputStream out;
	/**
	 * Expected size in bytes, first taken from UpdateInfo and then replaced by the response's
	 * content length.
	 */
	private long total;
	/**
	 * Bytes written so far.
	 */
	private long done;
	/**
	 * Last percentage shown; -1 makes the first onData refresh the notification.
	 */
	private int rate;
	private boolean useAppIcon;
	private String errorMessage;
	/**
	 * While true, a further start request is dropped rather than queued.
	 */
	private boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (downloading) { // 一次只下载一个
			return START_NOT_STICKY;
		}
		downloading = true;
		info = (UpdateInfo) intent.getSerializableExtra(IFlytekUpdate.EXTRA_UPDATE_INFO);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		useAppIcon = IFlytekUpdate.getInstance(this).config.getBoolean("update_icon", false);
		// Saved in the app-specific external downloads directory as packageName_version.apk.
		apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				getPackageName() + "_" + info.getUpdateVersion() + ".apk");
		total = info.getFileSize();
		done = 0;
		rate = -1;
		showProgress();
		new HttpClients(this, this).startDownload(info.getDownloadUrl());
		// START_NOT_STICKY, so the system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Looks up string resources by name through ResourceUtils.
	 */
	private String string(String name) {
		return getString(ResourceUtils.getInstance(this).getStringResId(name));
	}

	private void showProgress() {
		// Every notification uses the shared NOTIFY_ID, so each call replaces the previous one.
		notificationManager.notify(IFlytekUpdate.NOTIFY_ID, NotificationHelper.createProgressNotification(this,
				NotificationHelper.getNotificationIcon(this, useAppIcon, true), null, null,
				string("iflytek_downloading"), string("iflytek_downloading"), done, total));
	}

	/** 下载结束：通知栏显示结果，成功时打开安装界面 */
	private void finishDownload(Intent clickIntent, String text) {
		// The file is closed before the result is shown and before the installer opens it.
		close();
		notificationManager.notify(IFlytekUpdate.NOTIFY_ID, NotificationHelper.createNotification(this,
				NotificationHelper.getNotificationIcon(this, useAppIcon, false), clickIntent, null, null, text));
		if (clickIntent != null) {
			// Starting an activity from a service context works here because the install intent
			// carries FLAG_ACTIVITY_NEW_TASK.
			startActivity(clickIntent);
		}
		downloading = false;
		stopSelf();
	}

	private void close() {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			Logger.debug(AutoUpdateInfo.TAG, "close apk file error", e);
		}
		out = null;
	}

	@Override
	public int onResponse(long contentLength, String contentType, String url, String etag, String contentDisposition,
			String contentLocation) {
		// The response's content length replaces the size from the update info for the progress
		// math.
		total = contentLength;
		try {
			// FileOutputStream truncates an existing file of the same name, so writing starts from
			// zero.
			out = new FileOutputStream(apkFile);
		} catch (IOException e) {
			errorMessage = e.getMessage();
			// A nonzero return stops the transfer, and getErrorMessage then reports errorMessage.
			return ERROR_FILE;
		}
		return 0;
	}

	@Override
	public int onData(byte[] buffer, int length) {
		try {
			out.write(buffer, 0, length);
		} catch (IOException e) {
			errorMessage = e.getMessage();
			return ERROR_FILE;
		}
		done += length;
		// Integer percent, multiplied before dividing. Example: 3,500,000 of 7,000,000 bytes gives
		// 350,000,000 / 7,000,000 = 50, whereas dividing first would give 0 until the end.
		int now = (int) (100 * done / total);
		if (now != rate) { // 进度变化时才刷新通知
			rate = now;
			showProgress();
		}
		return 0;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void onCanceled() {
		close();
		notificationManager.cancel(IFlytekUpdate.NOTIFY_ID);
		downloading = false;
		stopSelf();
	}

	@Override
	public void onCompleted() {
		close();
		// If the check fails, the verify-failed notification is shown and the installer is not
		// opened.
		if (!FileUtils.verifyDownloadedFile(info.getFileMd5(), apkFile.getPath())) {
			finishDownload(null, string("iflytek_download_verify_failed"));
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		// Marks the file as a package archive, so the system's package installer handles
		// ACTION_VIEW.
		install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finishDownload(install, string("iflytek_download_done"));
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		Logger.error(AutoUpdateInfo.TAG, "download failed " + errorCode + ": " + errorMessage);
		finishDownload(null, string("iflytek_download_failed"));
	}
}
