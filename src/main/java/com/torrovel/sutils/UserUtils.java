/*
 * Loads a user's avatar into an `ImageView` with Glide, using a URL built by `API.getUserHeader`.
 */
package com.torrovel.sutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrovel.Applica;
import com.torrovel.configs.API;

public class UserUtils {
    /**
     * Does nothing unless the application context is an `Applica`; it then uses the logged-in
     * user's id.
     */
    public static void getUserImg(Context con, ImageView imgView) {
        if (con != null && imgView != null && con.getApplicationContext() instanceof Applica)
            getUserImg(imgView, ((Applica) con.getApplicationContext()).getLoginUserId());
    }

    public static void getUserImg(ImageView imgView, String userId) {
        if (imgView == null) return;
        // Any exception while building the URL or starting the load is swallowed, leaving the view
        // unchanged.
        try {
            API.getUserHeader getUserHeader = new API.getUserHeader(null);
            String url = getUserHeader.getUrl(userId);
            Glide.with(imgView.getContext())
                    .load(url)
                    .into(imgView);
        } catch (Exception e) {
        }
    }
}
