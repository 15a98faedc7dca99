/*
 * Holds the text colors for the custom download notification in one lazily created instance per
 * process. Titles default to black and progress text to dark gray, and this class offers no
 * setters.
 */
package com.iflytek.autoupdate.notification;

import android.graphics.Color;

/**
 * 自定义下载通知栏（RemoteViews）的文字颜色
 */
public class NotificationTheme {
	private static NotificationTheme instance;
	private int titleColor = Color.BLACK;
	private int progressTextColor = Color.DKGRAY;

	public static synchronized NotificationTheme getInstance() {
		if (instance == null) {
			instance = new NotificationTheme();
		}
		return instance;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public int getProgressTextColor() {
		return progressTextColor;
	}
}
