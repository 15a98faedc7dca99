/*
 * Runs avatar capture: a camera or gallery image is cropped to USER_HEADIMG_W by USER_HEADIMG_H
 * into the fixed file IImager.fileName, whose Uri is kept in imgUri. The host passes each
 * onActivityResult to activityResult, which starts the crop on the first result and returns imgUri
 * only for PICKED_FINISH. startGetImage must therefore run first on the same instance.
 */
package com.utils.getPicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class GetImageHead implements IHaederImage {
	private Context context;
	private Uri imgUri = null;
	public GetImageHead(Context context) {
			if (!(context instanceof Activity)) {
				throw new IllegalAccessError("参数错误！context必须为Activity子类");
			}
			this.context = context;
		}
	
	@Override
	public void startGetImage(int getId) {
		// Both sources end in this one file, so each new avatar overwrites the last one.
		imgUri = Uri.fromFile(new File(fileName));
		if (IImager.CAMERA_REQUEST == getId) {
			ImageUtils.camera(imgUri, (Activity)context,true);
		} else if (IImager.PHOTO_REQUEST == getId) {
			ImageUtils.photo((Activity)context,true);
		}
	}

	@Override
	public Uri activityResult(int requestCode, int resultCode, Intent data){
		Log.v("this", "头像===》"+requestCode);
		// A cancelled step at any stage returns null.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
		case IImager.PHOTO_REQUEST:
			Log.v("this", "头像===》"+1);
			String path = ImageUtils.imageFilePath(data,context);
			if(path==null){
				return null;
			}
			Uri uri = Uri.fromFile(new File(path));
			ImageUtils.cropPicture(uri, imgUri, (Activity)context, IImager.USER_HEADIMG_W, IImager.USER_HEADIMG_H);
			Log.v("this", "头像===》"+2);
			break;
		case IImager.CAMERA_REQUEST:
			Log.v("this", "头像===》"+3);
			// The camera has already written to imgUri, so the crop reads and writes the same
			// file.
			ImageUtils.cropPicture(imgUri, imgUri, (Activity)context, IImager.USER_HEADIMG_W, IImager.USER_HEADIMG_H);
			Log.v("this", "头像===》"+4);
			break;
		case IImager.PICKED_FINISH:
			Log.v("this", "头像===》"+5);
			return imgUri;
		default:
			break;
		}
		return null;
	}

	@Override
	public void close(String phone) {
		GetImage tempImg = new GetImage(context);
		tempImg.deleteFile(phone);
	}
}
