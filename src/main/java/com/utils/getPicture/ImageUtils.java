/*
 * Starts system activities for taking a photo, picking an image and cropping it. Each uses
 * startActivityForResult with a request code from IImager, so the outcome arrives in the
 * Activity's onActivityResult rather than from these methods. isHead only picks which of two
 * request codes is sent, letting the caller tell the two flows apart. imageFilePath turns a picked
 * image's Uri into a file path.
 */
package com.utils.getPicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、相册选图与裁剪
 */
public class ImageUtils {

    /**
     * 拍照, 照片存到fileUri
     *
     * @param isHead true: 头像(请求码CAMERA_REQUEST), 否则CAMERA_REQUEST_CODE
     */
    public static void camera(Uri fileUri, Activity activity, boolean isHead) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to fileUri, so the caller reads it from that same Uri
        // afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        activity.startActivityForResult(intent, isHead ? IImager.CAMERA_REQUEST : IImager.CAMERA_REQUEST_CODE);
    }

    /**
     * 从相册选图
     *
     * @param isHead true: 头像(请求码PHOTO_REQUEST), 否则PHOTO_REQUEST_CODE
     */
    public static void photo(Activity activity, boolean isHead) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, isHead ? IImager.PHOTO_REQUEST : IImager.PHOTO_REQUEST_CODE);
    }

    /** 相册返回结果对应的图片文件路径, 取不到时为null */
    public static String imageFilePath(Intent data, Context context) {
        // A missing Intent or data Uri gives null.
        Uri uri = data == null ? null : data.getData();
        if (uri == null)
            return null;
        // A file: Uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String[] columns = {MediaStore.Images.Media.DATA};
        // A content Uri is queried for its DATA column and the first row is read. A null cursor or
        // empty result gives null, try-with-resources closes the cursor, and any exception, such
        // as a missing column from getColumnIndexOrThrow, also gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** 裁剪图片in为width*height, 结果存到out, 完成后以请求码PICKED_FINISH返回 */
    public static void cropPicture(Uri in, Uri out, Activity activity, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output use the same numbers, so width 300 and height 200 give a 3:2 crop box
        // scaled to 300x200 px.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // With return-data false the image is written to out instead of coming back inside the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, IImager.PICKED_FINISH);
    }
}
