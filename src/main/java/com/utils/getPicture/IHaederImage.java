package com.utils.getPicture;

import android.content.Intent;
import android.net.Uri;

/**
 * Avatar flow using the PHOTO_REQUEST and CAMERA_REQUEST codes.
 */
public interface IHaederImage extends IImager {
	/**
	 * 头像获取
	 * @param getId
	 */
	public void startGetImage(int getId);
	
	/**
	 * 获取资源
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public Uri activityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * Deletes the file at the given path in GetImageHead.
	 */
	public void close(String phone);
}
