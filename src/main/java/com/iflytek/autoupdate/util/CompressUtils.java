/*
 * Pairs GZIP compression with a fixed single-byte XOR over the compressed bytes, so output from
 * compress must go back through decompress, which removes the XOR before unzipping. Both methods
 * return null on null input or on an IOException.
 */
package com.iflytek.autoupdate.util;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {

	/**
	 * 对原数据进行GZip压缩
	 *
	 * @param data
	 *            原数据
	 * @return 压缩后的数据，压缩失败时返回null
	 */
	public static byte[] compress(byte[] data) {
		byte[] result = null;
		if (null == data) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gzos = null;
		try {
			// 使用默认缓冲区大小创建新的输出流
			gzos = new GZIPOutputStream(baos);
			// 写入输出流
			gzos.write(data);
			// finish writes the GZIP trailer, so the buffer holds a complete stream before
			// toByteArray. Below KitKat an extra flush is done as well.
			gzos.finish();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				gzos.flush();
			}
			// 返回字节数组
			result = baos.toByteArray();
			// 数据异或处理
			for (int i = 0; i < result.length; i++) {
				// XOR with the same constant is its own inverse, which decompress relies on to
				// restore the GZIP bytes.
				result[i] ^= 0x05;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (gzos != null) {
					gzos.close();
				}
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 对原数据进行解压缩
	 *
	 * @param data
	 *            原数据
	 * @return 解压缩后的数据，解压缩失败时返回null
	 */
	public static byte[] decompress(byte[] data) {
		byte[] result = null;
		if (null == data) {
			return null;
		}
		// 数据异或处理
		for (int i = 0; i < data.length; i++) {
			// The XOR is applied in place, so the caller's array is changed by this call.
			data[i] ^= 0x05;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPInputStream gzis = null;
		try {
			// 使用默认缓冲区大小创建新的输入流
			gzis = new GZIPInputStream(bais);
			// 读取字节数组
			int len = 0;
			byte[] buf = new byte[1024];
			// Reads in 1 KB chunks until the stream reports end (-1), appending each chunk to the
			// output buffer.
			while ((len = gzis.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, len);
			}
			// 返回解压数据
			result = baos.toByteArray();
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (gzis != null) {
					gzis.close();
				}
				bais.close();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
