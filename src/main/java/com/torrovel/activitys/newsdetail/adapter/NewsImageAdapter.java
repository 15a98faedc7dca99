/*
 * Feeds image URLs to a view pager, one page per URL, loading each with Glide. A single
 * empty-string entry stands in for no images and shows a bundled default picture.
 */
package com.torrovel.activitys.newsdetail.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bases.adapter.PagerAdapterHelper;
import com.bases.adapter.ViewPagerAdapter;
import com.bumptech.glide.Glide;
import com.torrovel.R;
import com.torrovel.sutils.ModelUtils;

public class NewsImageAdapter extends ViewPagerAdapter<String> {
	public NewsImageAdapter(Context context, String[] imgs) {
		super(context, ModelUtils.array2List(imgs), R.layout.item_newsdetail_imgs);
		// Guarantees at least one page, the empty-string placeholder.
		if (getCount() == 0) add("");
	}

	@Override
	protected void convert(PagerAdapterHelper helper, String item) {
		ImageView v = (ImageView) helper.getView(R.id.item_newsdetail_image);
		if ( !"".equals(item))
			Glide.with(context).load(item).into(v);
		else v.setImageResource(R.mipmap.news_detail_defaultimg);
	}
}
