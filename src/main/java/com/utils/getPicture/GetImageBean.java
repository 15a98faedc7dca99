/*
 * Holds one image's file path for GetImage.imageList.
 */
package com.utils.getPicture;

public class GetImageBean{
	private String sdDir;

	public GetImageBean(){}
	
	public String getSdDir() {
		return sdDir;
	}

	public void setSdDir(String sdDir) {
		this.sdDir = sdDir;
	}
}
