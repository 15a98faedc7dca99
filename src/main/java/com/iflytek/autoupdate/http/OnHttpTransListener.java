/*
 * Callbacks through which HttpDownloader reports a transfer: the header and data callbacks return
 * a status code, and the others report how it ended.
 */
package com.iflytek.autoupdate.http;

/**
 * HttpDownloader的传输回调，均在下载线程中调用
 */
public interface OnHttpTransListener {
	/** 收到应答头，返回非0时中止传输，错误信息由getErrorMessage给出 */
	int onResponse(long contentLength, String contentType, String url, String etag, String contentDisposition,
			String contentLocation);

	/** 收到一段数据，返回非0时中止传输 */
	int onData(byte[] buffer, int length);

	/**
	 * Read after onResponse or onData returns nonzero; IFlytekDownloadService fills it from the
	 * IOException message.
	 */
	String getErrorMessage();

	void onCanceled();

	void onCompleted();

	void onError(int errorCode, String errorMessage);
}
