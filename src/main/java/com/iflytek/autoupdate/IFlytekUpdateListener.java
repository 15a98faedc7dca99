package com.iflytek.autoupdate;

/**
 * 更新检查结果回调（主线程）
 */
public interface IFlytekUpdateListener {
	/**
	 * @param errorcode
	 *            0为成功，其它为错误码（见IFlytekUpdate的ERROR_*、更新服务的ret或HttpDownloader的错误码）
	 * @param result
	 *            更新信息，失败时为null
	 */
	void onResult(int errorcode, UpdateInfo result);
}
