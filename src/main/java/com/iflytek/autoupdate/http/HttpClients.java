/*
 * Builds one HttpDownloader bound to the given listener and starts either a compressed post or a
 * file download on it. The proxy is taken from the JVM's http proxy system properties when one is
 * set.
 */
package com.iflytek.autoupdate.http;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.autoupdate.util.CompressUtils;

import org.apache.http.HttpHost;

/**
 * 驱动一次HttpDownloader传输：更新检查（post，GZip压缩）或下载安装包；使用系统的http代理设置
 */
public class HttpClients {
	private final HttpDownloader downloader;

	public HttpClients(Context context, OnHttpTransListener listener) {
		downloader = new HttpDownloader(context, listener);
		// When http.proxyHost is set, it and http.proxyPort (default 80) form the proxy. A
		// non-numeric port makes parseInt throw NumberFormatException.
		String proxyHost = System.getProperty("http.proxyHost");
		if (!TextUtils.isEmpty(proxyHost)) {
			downloader.setProxy(new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
		}
	}

	/** 压缩后post数据，应答原样交给listener（需用CompressUtils.decompress解压） */
	public void startPost(String url, byte[] data) {
		// Only the request body is compressed here; the reply reaches the listener as it arrives.
		downloader.startPost(url, CompressUtils.compress(data), 1024);
	}

	public void startDownload(String url) {
		downloader.startDownload(url, 0, null, 1024);
	}
}
