/*
 * Capture-and-collect contract that GetImage fulfils through its activity-result cycle.
 */
package com.utils.getPicture;

import android.content.Intent;
import android.net.Uri;

public interface IMyImage extends IImager {
	public void getImage(int requestCode);
	public void startGetImage(int getId);
	public Uri activityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * 清除list列表
	 */
	void clearImageList();
}
