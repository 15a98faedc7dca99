/*
 * File helpers layered on the shared IImager constants.
 */
package com.utils.getPicture;

public interface IGetImage extends IImager{
	boolean deleteDirFile(String path);

	boolean deleteFile(String path);
	
	int countFiles(String path,String... contains);
}
