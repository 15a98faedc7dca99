package com.utils;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.utils.getPicture.GetImage;
import com.utils.getPicture.GetImageHead;
import com.utils.getPicture.IImager;
import com.utils.htmlutils.HtmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageHelpersTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final Intent picked = new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/a.jpg")));

    private IntentForResult started() {
        return shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void getImagePicksFromTheAlbum() {
        GetImage images = new GetImage(host);
        images.startGetImage(IImager.PHOTO_REQUEST_CODE);
        IntentForResult pick = started();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(IImager.PHOTO_REQUEST_CODE, pick.requestCode);
        assertEquals(picked.getData(), images.activityResult(IImager.PHOTO_REQUEST_CODE, Activity.RESULT_OK, picked));

        assertNull(images.activityResult(IImager.PHOTO_REQUEST_CODE, Activity.RESULT_CANCELED, null));
        assertEquals(Collections.singletonList("/sdcard/DCIM/a.jpg"), images.toListString());
    }

    /** device stand-in: the media scanner, which gives a file handed to the camera a content address */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void getImageTakesAPhotoWithTheCamera() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        GetImage images = new GetImage(host);
        images.startGetImage(IImager.CAMERA_REQUEST_CODE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().intent.getAction());
        File photo = new File(images.activityResult(IImager.CAMERA_REQUEST_CODE, Activity.RESULT_OK, new Intent()).getPath());
        assertEquals(new File(IImager.DIR_NAME), photo.getParentFile());
        assertEquals(Collections.singletonList(photo.getPath()), images.toListString());

        // storage where the picture folder can't be made: no camera started, no crash
        photo.delete();
        new File(IImager.DIR_NAME).delete();
        File pictures = new File(IImager.SYSTEM_IMAGE_DIR);
        pictures.delete();
        assertTrue(pictures.createNewFile());
        images.startGetImage(IImager.CAMERA_REQUEST_CODE);
        assertNull(started());
        pictures.delete();
    }

    @Test
    public void getImageHeadCropsThePickedPhoto() {
        assertThrows(IllegalAccessError.class, () -> new GetImageHead(RuntimeEnvironment.getApplication()));
        GetImageHead head = new GetImageHead(host);
        head.startGetImage(IImager.PHOTO_REQUEST);
        assertEquals(IImager.PHOTO_REQUEST, started().requestCode);
        assertNull(head.activityResult(IImager.PHOTO_REQUEST, Activity.RESULT_OK, picked));
        IntentForResult crop = started();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(IImager.PICKED_FINISH, crop.requestCode);
        assertEquals(picked.getData(), crop.intent.getData());
        assertEquals(IImager.USER_HEADIMG_W, crop.intent.getIntExtra("outputX", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(IImager.fileName, out.getPath());
        assertEquals(out, head.activityResult(IImager.PICKED_FINISH, Activity.RESULT_OK, null));

        assertNull(head.activityResult(IImager.CAMERA_REQUEST, Activity.RESULT_CANCELED, null));
        assertNull(started());
    }

    @Test
    public void htmlImageListTakesShortHttpJpgs() {
        String html = "<p><IMG class=\"a\" src=\"http://a.example/1.jpg\"/>text<img src=\"http://a.example/"
                + String.join("", Collections.nCopies(100, "x")) + ".jpg\"><img src=\"http://a.example/2.jpg\"></p>"
                + "<img src=\"http://a.example/3.png\">";
        assertEquals(Arrays.asList("http://a.example/1.jpg", "http://a.example/2.jpg"), HtmlUtils.getImgSrcList(html));
    }
}
