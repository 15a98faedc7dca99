/*
 * Holds the file checks the updater runs on a downloaded package: existence, MD5 verification
 * against an expected hex digest, and deletion of a file that fails the check.
 * verifyDownloadedFile drives this chain through isFileAvailable, calculateMd5 and deleteFile.
 * getDeviceInfo separately gathers telephony and Wi-Fi identifiers into a JSON object.
 */
package com.iflytek.autoupdate.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.json.JSONObject;

import com.iflytek.autoupdate.info.AutoUpdateInfo;

/**
 * 里面包含跟文件处理相关的方法，比如计算md5、删除文件等
 */
public class FileUtils {
	/**
	 * Returns the lowercase hex MD5 of the whole file, or null if the file is missing or reading
	 * fails. The file is memory-mapped read-only and fed to the digest in a single update.
	 */
	private static String calculateMd5(File apkFile) {
		if (!apkFile.exists()) {
			Logger.warn(AutoUpdateInfo.TAG, "There isn't local apk file, can't calculate md5!");
			return null;
		}
		String value = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(apkFile);
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, apkFile.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			byte[] md5b = md5.digest();
			StringBuffer sbuf = new StringBuffer("");
			for (int i = 0; i < md5b.length; i++) {
				int n = md5b[i];
				// Bytes are signed, so negatives are shifted into 0..255 and single hex digits are
				// zero-padded. For example, -1 becomes 255 and prints ff, and 10 prints 0a, which
				// keeps the result at a fixed 32 characters.
				if (n < 0)
					n += 256;
				if (n < 16)
					sbuf.append("0");
				sbuf.append(Integer.toHexString(n));
			}
			value = sbuf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn(AutoUpdateInfo.TAG, "calculate md5 error");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static JSONObject getDeviceInfo(Context context) {
		TelephonyManager telephonymanager = null;
		WifiManager wifiManager = null;
		JSONObject mJSONObject = new JSONObject();

		// Any failure, such as a missing permission or a null manager, stops filling at that
		// point, and the partly filled object is still returned.
		try {
			telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			mJSONObject.put("os.imei", telephonymanager.getDeviceId());
			mJSONObject.put("os.imsi", telephonymanager.getSubscriberId());

			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			mJSONObject.put("net.mac", wInfo.getMacAddress());

		} catch (Exception e) {
			Logger.debug(AutoUpdateInfo.TAG, "Failed to get device Info");
		}

		return mJSONObject;
	}

	public static boolean parentDirExists(int versionCode, String filePath) {
		// The parent is everything before the last separator; for example, /sdcard/app/new.apk
		// gives /sdcard/app. A path like /new.apk gives an empty parent and returns false.
		String parentDir = filePath.substring(0, filePath.lastIndexOf(File.separator));
		try {
			if (TextUtils.isEmpty(parentDir))
				return false;
			File dirfile = new File(parentDir);
			if (dirfile.exists())
				return true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断filePath对应的文件是否存在且不是空文件夹
	 *
	 * @param filePath
	 *            文件名
	 * @return true为存在
	 */
	public static boolean isFileAvailable(String filePath) {
		if (null == filePath) {
			Logger.debug(AutoUpdateInfo.TAG, "sourceFilePath is null");
			return false;
		}
		boolean flag = false;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				if (file.isDirectory()) {
					// A directory counts only if it has at least one entry.
					if (file.listFiles().length > 0) {
						// 非空文件夹
						flag = true;
					}
				} else {
					// 存在，且非文件夹
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 校验路径上下载好的文件是否正确
	 *
	 * @param md5
	 *            文件的md5值
	 * @param filePath
	 *            下载完成之后的文件路径
	 * @return true表示下载完成并且校验成功
	 */
	public static boolean verifyDownloadedFile(String md5, String filePath) {
		// 判断文件是否存在
		if (!FileUtils.isFileAvailable(filePath)) {
			Logger.debug(AutoUpdateInfo.TAG, "downlaod file not exist!");
			return false;
		}
		// With no expected digest, the existing file is accepted without hashing.
		if (TextUtils.isEmpty(md5)) {
			Logger.debug(AutoUpdateInfo.TAG, "file md5 is null");
			return true;
		}
		// 校验md5
		if (md5.equals(FileUtils.calculateMd5(new File(filePath)))) {
			Logger.info(AutoUpdateInfo.TAG, "Download success!");
			return true;
		}
		Logger.warn(AutoUpdateInfo.TAG, "The apk is incorrect, please update again!");
		FileUtils.deleteFile(filePath);
		return false;
	}

	/**
	 * Deletes only regular files; directories and missing paths return false.
	 */
	private static boolean deleteFile(String filePath) {
		if (null == filePath) {
			Logger.debug(AutoUpdateInfo.TAG, "filePath is null");
			return false;
		}
		boolean result = false;
		try {
			File deleteFile = new File(filePath);
			if (deleteFile.exists()) {
				if (deleteFile.isFile()) {
					result = deleteFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
