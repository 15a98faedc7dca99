/*
 * Supplies the pages of the home-screen carousel. The banner creates one holder per page and calls
 * createView once to get a center-cropped ImageView, then UpdateUI has Glide load the bean's image
 * URL into that same view.
 */
package com.torrovel.activitys.main.fragments.navtab0.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrovel.beans.BannerBean;
import com.ui.banner.CBViewHolderCreator;
import com.ui.banner.Holder;

/**
 * 首页轮播图的页面: 用 Glide 显示 bannerImageUrl
 */
public class SBannerHoder implements Holder<BannerBean> {
    /**
     * Set by createView; UpdateUI depends on createView having already run on the same holder.
     */
    private ImageView imageView;

    public static CBViewHolderCreator<BannerBean> getCBViewHolderCreator() {
        // A constructor reference, so every createHolder call returns a new holder.
        return SBannerHoder::new;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        Glide.with(context).load(data.bannerImageUrl).into(imageView);
    }
}
