/*
 * Builds the status-bar notifications used by the update flow: a plain one with a title and text,
 * and a progress one for downloads. createProgressNotification picks a builder by platform level.
 * Below Android 4.0 it fills a custom RemoteViews layout looked up by name through ResourceUtils;
 * otherwise it uses NotificationCompat.Builder with a percentage bar. Every notification built
 * here gets a content PendingIntent (made from an empty Intent when none is given), an optional
 * delete PendingIntent, and the auto-cancel flag so a tap removes it. getNotificationIcon supplies
 * the icon id that callers pass in.
 */
package com.iflytek.autoupdate.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.iflytek.autoupdate.util.ManifestUtils;
import com.iflytek.autoupdate.util.ResourceUtils;

public class NotificationHelper {

	/**
	 * 获取通知图标
	 * 
	 * @param context
	 * @param isUseAppIcon
	 *            是否使用应用icon为通知图标，false使用系统自带。
	 * @param isDownloading
	 *            是否正在下载
	 * @return int 通知图标的资源id
	 */
	public static int getNotificationIcon(Context context, boolean isUseAppIcon, boolean isDownloading) {
		// The default is a system icon: the download arrow while downloading, otherwise the static
		// sync icon.
		int imageId = isDownloading ? android.R.drawable.stat_sys_download
				: android.R.drawable.stat_notify_sync_noanim;
		if (isUseAppIcon) {
			int appIconResId = ManifestUtils.getAppIconResId(context);
			// ManifestUtils.getAppIconResId gives 0 when the package lookup fails or the app has
			// no icon, so 0 keeps the system default.
			if (appIconResId != 0) {
				imageId = appIconResId;
			}
		}
		return imageId;
	}

	public static Notification createNotification(Context context, int icon, Intent clickIntent, Intent deleteIntent,
			String title, String tickerText) {
		ResourceUtils resUtils = ResourceUtils.getInstance(context);
		// A null or empty title falls back to the string resource named app_name, resolved by name
		// at runtime.
		if (TextUtils.isEmpty(title)) {
			title = context.getString(resUtils.getStringResId("app_name"));
		}
		Intent intent = clickIntent;
		if (intent == null) {
			intent = new Intent();
		}
		// 创建通知实例对象
		Notification notification = new Notification(icon, tickerText, 0);
		// 设置点击通知后，跳转页面
		PendingIntent pintent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
		// The builder's result replaces the notification object. The ticker text doubles as the
		// body text, and setWhen(0) pins the timestamp.
		notification = new NotificationCompat.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(0)
				.setContentTitle(title) // 标题
				.setContentText(tickerText) // 内容
				.setContentIntent(pintent).build();
		if (deleteIntent != null) {
			notification.deleteIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, deleteIntent, 0);
		}
		// 点击通知后自动清除该通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return notification;
	}

	/**
	 * 创建一个进度条Notification
	 * 
	 * @param context
	 *            上下文
	 * @param icon
	 *            通知图标，包含Android原声图标和自定义图标
	 * @param clickIntent
	 *            点击事件启动的Intent
	 * @param deleteIntent
	 *            消除事件启动的Intent
	 * @param title
	 *            标题文字
	 * @param tickerText
	 *            状态栏提示文字
	 * @param limitProgress
	 *            进度条上所表示的总任务值
	 * @param currentProgress
	 *            进度条当前的值
	 * @return Notification
	 */
	public static Notification createProgressNotification(Context context, int icon, Intent clickIntent,
			Intent deleteIntent, String title, String tickerText, long currentProgress, long limitProgress) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0以下使用自定义的RemoteViews
			return createRemoteNotification(context, icon, clickIntent, deleteIntent, title, tickerText,
					currentProgress, limitProgress);
		} else { // 4.0及以上使用NotificationCompat.Builder
			return createCompatNotification(context, icon, clickIntent, deleteIntent, title, tickerText,
					currentProgress, limitProgress);
		}
	}

	// compat版本
	private static Notification createCompatNotification(Context context, int icon, Intent clickIntent,
			Intent deleteIntent, String title, String tickerText, long currentProgress, long limitProgress) {
		Notification notification = null;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title);
		// A limit of 0 or below means the total is unknown, so the bar is shown as indeterminate
		// with no percentage text.
		if (limitProgress > 0) {
			// The product is taken in long before dividing, so large byte counts don't overflow.
			// For example, 512 of 2048 gives 100*512/2048 = 25, shown as 25% on a 0..100 bar.
			int rate = (int) (100 * currentProgress / limitProgress);
			builder.setContentText(rate + "%");
			builder.setProgress(100, rate, false);
		} else {
			builder.setProgress(100, 0, true);
		}
		builder.setTicker(tickerText);
		builder.setSmallIcon(icon);
		builder.setWhen(0);
		notification = builder.build();
		// 设置点击事件
		if (clickIntent == null) {
			clickIntent = new Intent();
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, clickIntent, 0);
		notification.contentIntent = contentIntent;
		// 设置删除事件
		if (deleteIntent != null) {
			PendingIntent deleteItent = PendingIntent.getActivity(context.getApplicationContext(), 0, deleteIntent, 0);
			notification.deleteIntent = deleteItent;
		}
		// 点击通知后自动清除该通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return notification;
	}

	// 使用自定义布局的RemoteViews版本
	private static Notification createRemoteNotification(Context context, int icon, Intent clickIntent,
			Intent deleteIntent, String title, String info, long progres, long max) {
		ResourceUtils resUtils = ResourceUtils.getInstance(context);
		// 创建通知名称栏的显示View
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				resUtils.getLayoutResId("iflytek_download_notification"));
		contentView.setTextViewText(resUtils.getIdResId("title"), title);
		// Text colours come from the shared NotificationTheme instance, so the custom layout uses
		// the theme's title and progress colours.
		contentView.setTextColor(resUtils.getIdResId("title"),
				NotificationTheme.getInstance().getTitleColor());
		contentView.setImageViewResource(resUtils.getIdResId("appIcon"), icon);
		// 设置完成的进度
		if (max > 0) {
			// This uses the same percentage rule as the compat path; for example, 300 of 1200
			// gives 25.
			int finished = (int) (progres * 100 / max);
			contentView.setTextViewText(resUtils.getIdResId("showProgress"), finished + "%");
			contentView.setProgressBar(resUtils.getIdResId("progress_bar"), 100, finished, false);
		} else {
			contentView.setProgressBar(resUtils.getIdResId("progress_bar"), 100, 0, true);
		}
		contentView.setTextColor(resUtils.getIdResId("showProgress"),
				NotificationTheme.getInstance().getProgressTextColor());
		Notification notification = new Notification(icon, info, 0);
		// 点击事件设置
		if (clickIntent == null) {
			clickIntent = new Intent();
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, clickIntent, 0);
		notification.contentIntent = contentIntent;
		// Attaching the RemoteViews as contentView is what makes this layout show in place of the
		// default one.
		notification.contentView = contentView;
		// 删除的事件设置
		if (deleteIntent != null) {
			notification.deleteIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, deleteIntent, 0);
		}
		// 点击通知后自动清除该通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return notification;
	}
}
