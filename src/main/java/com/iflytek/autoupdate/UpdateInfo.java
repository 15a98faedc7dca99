/*
 * Immutable, serializable value built from the update service's JSON reply and carried as an
 * intent extra between the dialog and the download service.
 */
package com.iflytek.autoupdate;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 更新服务返回的新版本信息
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final UpdateType updateType;
	private final String updateVersion;
	private final String updateDetail;
	private final String downloadUrl;
	private final String fileMd5;
	private final long fileSize;

	/** 由更新服务的应答创建：update为1时有新版本 */
	public UpdateInfo(JSONObject json) {
		// A missing key or any value other than 1 gives NoNeed. The opt getters return 0 or an
		// empty string for missing keys, so no field is ever null.
		updateType = json.optInt("update") == 1 ? UpdateType.Optional : UpdateType.NoNeed;
		updateVersion = json.optString("version");
		updateDetail = json.optString("notes");
		downloadUrl = json.optString("url");
		fileMd5 = json.optString("md5");
		fileSize = json.optLong("size");
	}

	public UpdateType getUpdateType() {
		return updateType;
	}

	/** 新版本的版本名 */
	public String getUpdateVersion() {
		return updateVersion;
	}

	/** 更新说明 */
	public String getUpdateDetail() {
		return updateDetail;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public long getFileSize() {
		return fileSize;
	}
}
