/*
 * Displays one news item passed in through the intent: its title in the collapsing toolbar and
 * header, its images in a pager, and its body parsed from HTML. The presenter and model types come
 * from NewsDetailContract and are empty, so all the work is done in initAfter.
 */
package com.torrovel.activitys.newsdetail;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.newsdetail.adapter.NewsImageAdapter;
import com.torrovel.beans.NewsDetailBean;
import com.torrovel.sbase.SBaseActivity;

@ContentView(R.layout.activity_newsdetail)
public class NewsDetailActiviy extends SBaseActivity<NewsDetailPersenterImpl, NewsDetailModleImpl> {

    /**
     * Intent extra key under which callers must put the NewsDetailBean; initAfter reads it without
     * a null check.
     */
    public static final String SNEW_DETAIL = "SNEW_DETAIL";

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.newsdetail_titleImage)
    ViewPager newsdetail_titleImage;

    @ViewInject(R.id.newsdetail_title)
    TextView newsdetail_title;

    @ViewInject(R.id.news_content)
    TextView news_content;

    NewsImageAdapter imgPagerAdapter = null;

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    protected void initBefore() {

    }

    @Override
    protected void initAfter() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's back arrow closes the screen through the base class's finish(true).
        toolbar.setNavigationOnClickListener(view -> finish(true));

        // The extra is required: a missing bean makes the next line throw when it reads title.
        NewsDetailBean newBean = getIntent().getParcelableExtra(SNEW_DETAIL);
        setNewsTitle(newBean.title);
        newsdetail_title.setText(newBean.title);
        imgPagerAdapter = new NewsImageAdapter(this,newBean.images);
        newsdetail_titleImage.setAdapter(imgPagerAdapter);
        // The content is treated as HTML markup and shown as styled text rather than raw tags.
        news_content.setText(Html.fromHtml(newBean.content));



    }

    public void setNewsTitle(String title) {

        // Looks up the collapsing toolbar each time instead of holding it in an injected field;
        // the title is set there as well as in the plain header text.
        CollapsingToolbarLayout tb = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        tb.setTitle(title);
    }
}
