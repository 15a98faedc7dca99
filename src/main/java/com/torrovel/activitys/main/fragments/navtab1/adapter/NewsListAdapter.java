/*
 * Binds news items into list rows and opens an item's content in a web view when its row is
 * tapped. convert fills the text fields and shows the subtitle only when it has a value. It shows
 * an image only when the host view's current tag ID is "2": the first URL in IMGS is loaded, or an
 * error image is shown if IMGS is empty. A tap calls itemClick, which starts BWebViewActivity with
 * the item's CONTENT and TITLE.
 */
package com.torrovel.activitys.main.fragments.navtab1.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.bumptech.glide.Glide;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsContract;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.sutils.ModelUtils;

import java.util.List;

public class NewsListAdapter extends RecyclerAdapter<JsonNewsBean.NewsItem> {

    /**
     * Host view that convert asks for the tag type on every bind, so it must not be null when rows
     * are bound.
     */
    private NewsContract.NewsView mView;

    public NewsListAdapter(Context context, @Nullable List<JsonNewsBean.NewsItem> list, NewsContract.NewsView view, @NonNull int... layoutResIds) {
        super(context, list, layoutResIds);
        this.mView = view;
    }

    @Override
    protected void convert(RecyclerAdapterHelper helper, JsonNewsBean.NewsItem item) {
        helper.setText(R.id.news_title,item.TITLE);
        helper.setText(R.id.news_AUTHOR,item.AUTHOR);
        helper.setText(R.id.news_create,item.CREATED);
        helper.setText(R.id.news_createName,item.CREATEDNAME);

        // Both branches set visibility explicitly because rows are recycled, so a row that showed
        // a subtitle before would otherwise keep it visible for an item that has none.
        if (ModelUtils.isNotNull(item.SUBTITLE)){
            helper.getView(R.id.news_subTitle).setVisibility(View.VISIBLE);
            helper.setText(R.id.news_subTitle, item.SUBTITLE);
        }else {
            helper.getView(R.id.news_subTitle).setVisibility(View.GONE);
        }

        // Whether the image is shown depends on the host view's tag, not on the item; any tag ID
        // other than "2" hides the image for every row.
        if ("2".equals(mView.getTagType().ID)){
            helper.getView(R.id.news_img).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.IMGS)){
                // IMGS holds '|'-separated image URLs; only the first one is shown
                Glide.with(context).load(item.IMGS.split("[|]")[0]).
                        placeholder(R.mipmap.ic_loading).
                        error(R.mipmap.ic_load_error).into((ImageView) helper.getView(R.id.news_img));
            }else {
                ((ImageView)helper.getView(R.id.news_img)).setImageResource(R.mipmap.ic_load_error);
            }
        }else {
            helper.getView(R.id.news_img).setVisibility(View.GONE);
        }

        // The listener is set again on each bind so a recycled row opens the item currently bound
        // to it, not an earlier one.
        helper.getItemView().setOnClickListener(v -> itemClick(v,item));
    }

    /**
     * The web view gets the item's CONTENT under "data", true under "isTitle" and the item's TITLE
     * under "title", and it is started from the adapter's context.
     */
    private void itemClick(View v, JsonNewsBean.NewsItem item){
        Intent intent = new Intent(context, BWebViewActivity.class);
        intent.putExtra("data",item.CONTENT);
        intent.putExtra("isTitle",true);
        intent.putExtra("title",item.TITLE);
        context.startActivity(intent);
    }
}
