package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
    }

    @Test
    public void htmlImageListTakesShortHttpJpgs() {
        String html = "<p><IMG class=\"a\" src=\"http://a.example/1.jpg\"/>text<img src=\"http://a.example/"
                + String.join("", Collections.nCopies(100, "x")) + ".jpg\"><img src=\"http://a.example/2.jpg\"></p>"
                + "<img src=\"http://a.example/3.png\">";
        assertEquals(Arrays.asList("http://a.example/1.jpg", "http://a.example/2.jpg"), HtmlUtils.getImgSrcList(html));
    }
}
