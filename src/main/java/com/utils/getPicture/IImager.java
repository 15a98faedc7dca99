/*
 * Shared request codes, avatar size and storage paths used by both image helpers.
 */
package com.utils.getPicture;

import android.os.Environment;

import java.io.File;

public interface IImager {

	/**
	 * Codes in the 100001 range drive GetImageHead's flow and those in the 200001 range drive
	 * GetImage's; a result sent with the other range is not recognized.
	 */
	final int PHOTO_REQUEST = 100001;	//相册标识
	final int CAMERA_REQUEST = 100002;	//相机标识
	final int PICKED_FINISH = 100003;	//处理完成
	
	final int PHOTO_REQUEST_CODE = 200001;	//相册标识
	final int CAMERA_REQUEST_CODE = 200002;	//相机标识
	int USER_HEADIMG_W = 384;
	int USER_HEADIMG_H = 384;
	int USER_HEADIMG_YSL = 100;			//头像
	int USER_ZHJCIMG_YSL = 100;			//和合间
	String TX_NAME = "TX_384_384.jpg";	//储存头像名
	
	//照片，视频存放都是此目录下
	String SYSTEM_IMAGE_DIR = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).toString()+ File.separator; 
	String DIR_NAME = SYSTEM_IMAGE_DIR+"MyImgs";
	
	String fileName = DIR_NAME+File.separator+TX_NAME;	//存放路径
}
