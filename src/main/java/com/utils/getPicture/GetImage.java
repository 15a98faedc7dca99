/*
 * Collects image file paths from the camera or the gallery, and offers helpers to delete and count
 * files. A caller starts capture with getImage or startGetImage, which records the type and, for
 * the camera, a new output Uri in fileUri. The host Activity then passes its onActivityResult
 * arguments to activityResult. That method adds each accepted path to imageList as a GetImageBean
 * and returns a file Uri, and toListString turns the list back into paths. Camera files are
 * written under DIR_NAME.
 */
package com.utils.getPicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GetImage implements IGetImage, IMyImage{
	public static final int SAVE_DEFAULT_WIDTH = 300;
	private Context context;
	private String fileName ="";
    public Uri fileUri;	//拍照的路径
    public List<GetImageBean> imageList;
    public static final int USER_HEADIMAGE_UPDATE = 101;
    private int currType;
    
	public GetImage(Context context){
		this.context=context;
		imageList = new ArrayList<GetImageBean>();
	}
	
	/**
	 * Paths come back in the order they were added, one for each bean in imageList.
	 */
	public List<String> toListString(){
		List<String> list = new ArrayList<String>();
		for (Iterator iterator = imageList.iterator(); iterator.hasNext();) {
			GetImageBean bean = (GetImageBean) iterator.next();
			list.add(bean.getSdDir());
		}
		return list;
	}
	
	@Override
	public void getImage(int requestCode) {
        currType = CAMERA_REQUEST_CODE;
		if(context instanceof Activity){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        fileUri = getOutputMediaFileUri(CAMERA_REQUEST_CODE);
	        if (fileUri == null) return;
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
	        ((Activity) context).startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * 获得资源的方法
	 * @param getId 获得方式
	 * PHOTO_REQUEST_CODE=相册
	 * CAMERA_REQUEST_CODE=相机
	 */
	@Override
	public void startGetImage(int getId) {
		// The type is stored before dispatch, and an id matching neither code starts nothing.
		currType = getId;
		if(getId==GetImage.CAMERA_REQUEST_CODE){
			if(context instanceof Activity){
				fileUri = getOutputMediaFileUri(CAMERA_REQUEST_CODE);
				if (fileUri != null)
					ImageUtils.camera(fileUri, (Activity)context,false);
			}
		}else if(getId==GetImage.PHOTO_REQUEST_CODE){
			ImageUtils.photo((Activity)context,false);
		}
	}
	
	/**
	 * 在onActivityResult中调用的判断方法
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return Uri 获得的uri
	 */
	@Override
	public Uri activityResult(int requestCode, int resultCode, Intent data){
		// The camera writes to the Uri chosen at the last camera start on this same instance, so
		// the path is read from fileUri and not from data.
		if(GetImage.CAMERA_REQUEST_CODE == requestCode){
            if (Activity.RESULT_OK == resultCode) {
            	GetImageBean bean=new GetImageBean();
            	bean.setSdDir(fileUri.getPath());
            	imageList.add(bean);
                Toast.makeText(context, "图片保存成功", Toast.LENGTH_LONG).show();
                return Uri.fromFile(new File(bean.getSdDir()));
            }
		}else if (requestCode == GetImage.PHOTO_REQUEST_CODE) {
			// A gallery result needs a Uri in data; a cancelled pick has none, and the method
			// returns null.
			if (data != null){
            	if(data.getData() != null) {
            		return savePhotoImage(data);
            	}
			}
		}
		return null;
	}
	
	/**
	 * 获得储存路径的Uri
	 * @param CameraMark 获得方式
	 * @return Uri 
	 */
    private Uri getOutputMediaFileUri(int CameraMark){
        // Null is passed on when the directory cannot be made or the mark is not the camera code.
        File mediaFile = getOutputMediaFile(CameraMark);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }
 
    /**
     * 创建储存图片的文件
     * @param CameraMark 获得方式
     * @return file 
     */
    private File getOutputMediaFile(int CameraMark){
    	File mediaFile = null;
    	try {
    		File mediaStorageDir = new File(DIR_NAME);
	        if (!mediaStorageDir.exists()){
	            if (!mediaStorageDir.mkdirs()){
	                return null;
	            }
	        }
	        // The file is named "IMG_" plus the capture time to the second plus ".jpg".
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        if (CameraMark == GetImage.CAMERA_REQUEST_CODE) {
	            mediaFile = new File(
	            		mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
	        } else {
	            return null;
	        }
		} catch (Exception e) {
			// After an exception mediaFile is still null, so the toast is followed by a null
			// return.
			Toast.makeText(context, "文件操作出错", Toast.LENGTH_SHORT).show();
		}
        return mediaFile;
    }

    
	/*
	 * 相册选取的图片路径加入列表并返回其Uri
	 */
	@SuppressWarnings("deprecation")
	private Uri savePhotoImage(Intent data){
		// The reset matters because an exception inside imageFilePath is swallowed; fileName then
		// stays "" and the method returns null instead of an earlier path.
		fileName = "";
		try {
	        fileName= ImageUtils.imageFilePath(data,context);
	        if(fileName==null){
	            return null;
	        }
		} catch (Exception e) {
		}
		if(fileName!=null &&!"".equals(fileName)){
			GetImageBean bean=new GetImageBean();
			bean.setSdDir(fileName);
			imageList.add(bean);
			return Uri.fromFile(new File(fileName));
		}else{
			return null;
		}
	}
	@Override
	public void clearImageList() {
	}

	/**
	 * Deletes depth-first, children before their folder, and stops with false at the first child
	 * that fails. A path that does not exist is not a directory, so the result is whatever delete
	 * returns for it.
	 */
	@Override
	public boolean deleteDirFile(String path) {
		try {
			File dir = new File(path); 
			if (dir.isDirectory()) { 
				String[] fileList = dir.list();		//取得所有子目录
				for (int i=0; i<fileList.length; i++) { 
					boolean isOk = deleteDirFile(dir + File.separator +fileList[i]);
					if(!isOk){
						return false;
					}
				}
			} 
			// The exact DIR_NAME root is emptied but kept, and true is returned for it. The match
			// is on the exact string, so the same folder written with a trailing separator is
			// deleted.
			if(!IImager.DIR_NAME.equals(path)){
				return dir.delete();
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Only regular files are deleted; a directory or a missing path gives false.
	 */
	@Override
	public boolean deleteFile(String path) {
		try {
			File file = new File(path);
			if (file.isFile()) { 
				return file.delete();
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public int countFiles(String path,String... contains) {
		try {
			File dir = new File(path);
			if (dir.isDirectory()) { 
				int fileSize = 0;
				// An entry named in contains is first decremented and then incremented, so it adds
				// nothing. For example, entries a, b and c with contains {"b"} give 2. Without
				// contains, every entry counts. A path that is not a directory, or any exception,
				// gives 0.
				if(contains!=null && contains.length>0){
					String[] fileList = dir.list();		//取得所有子目录
					for(String file : fileList){
						for(String str : contains ){
							if(str.equals(file)){
								fileSize--;
								break;
							}
						}
						fileSize++;
					}
				}else{
					fileSize = dir.list().length;
				}
				return fileSize;
			}
		} catch (Exception e) {
		}
		return 0;
	}
}
