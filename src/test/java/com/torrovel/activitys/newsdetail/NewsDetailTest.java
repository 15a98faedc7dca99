package com.torrovel.activitys.newsdetail;

import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrovel.AppTestCase;
import com.torrovel.R;
import com.torrovel.beans.NewsDetailBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppHost;

import static org.junit.Assert.*;

public class NewsDetailTest extends AppTestCase {
    private NewsDetailActiviy show(String title, String... images) {
        NewsDetailBean bean = new NewsDetailBean();
        bean.title = title;
        bean.images = images;
        bean.content = "<p>第一段</p><p>第二段</p>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActiviy.class)
                .putExtra(NewsDetailActiviy.SNEW_DETAIL, bean);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return AppHost.start(delivered);
    }

    @Test
    public void showsParcelledNewsWithImagesOrPlaceholder() {
        String img = "http://app.campus.example/app/app/mobile/images/news1.png";
        NewsDetailActiviy detail = show("新实验楼落成", img, img);
        assertEquals("新实验楼落成", ((TextView) detail.findViewById(R.id.newsdetail_title)).getText().toString());
        assertEquals("新实验楼落成", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertTrue(((TextView) detail.findViewById(R.id.news_content)).getText().toString().matches("(?s)第一段\\s+第二段\\s*"));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.newsdetail_titleImage)).getAdapter().getCount());

        NewsDetailActiviy plain = show("无图新闻");
        assertEquals(1, ((ViewPager) plain.findViewById(R.id.newsdetail_titleImage)).getAdapter().getCount());
        Toolbar bar = plain.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        AppHost.idleUntil(plain::isFinishing, 2000);
        assertTrue(plain.isFinishing());
    }
}
