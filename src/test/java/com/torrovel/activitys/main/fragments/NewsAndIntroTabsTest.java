package com.torrovel.activitys.main.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.AppTestCase;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.*;

public class NewsAndIntroTabsTest extends AppTestCase {
    private MainActivity main;

    private View openTab(int i) {
        main = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewGroup) main.findViewById(R.id.main_navigation)).getChildAt(i).performClick();
        AppHost.idleUntil(() -> main.navFragments.get(i).getView() != null, 5000);
        return main.navFragments.get(i).getView();
    }

    private XRecyclerView newsList(String groupId) {
        AppHost.idleUntil(() -> news(groupId) != null, 5000);
        return news(groupId).getView().findViewById(R.id.main_newsTabList);
    }

    private NewsFragment news(String groupId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof NewsFragment && f.getView() != null && groupId.equals(((NewsFragment) f).getTagType().ID))
                return (NewsFragment) f;
        return null;
    }

    private List<String> titles(XRecyclerView list, int n) {
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == n, 5000));
        return AppHost.texts(list);
    }

    private String lastOffset() {
        List<StubServer.Request> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).path.endsWith("gg03/getNews")) return all.get(i).params.get("offset");
        return null;
    }

    @Test
    public void newsCategoriesListAndTapOpensContent() {
        View tab = openTab(1);
        AppHost.idleUntil(() -> AppHost.texts(tab.findViewById(R.id.news_tabs)).size() == 3, 5000);
        assertEquals("[校园新闻, 图片新闻, 通知公告]", AppHost.texts(tab.findViewById(R.id.news_tabs)).toString());
        XRecyclerView list = newsList("1");
        List<String> shown = titles(list, 3);
        assertTrue(shown.indexOf("图书馆延长开放时间") < shown.indexOf("我校举行新学期开学典礼"));
        list.getLayoutManager().findViewByPosition(0).performClick();
        Activity web = AppHost.next(main);
        assertEquals("图书馆延长开放时间", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        assertEquals("<p>自12月23日起，图书馆每日开放至22:00。</p>", web.getIntent().getStringExtra("data"));
    }

    @Test
    public void loadMoreAppendsRefreshReplacesFailureShowsCache() {
        JsonArray all = (JsonArray) server.campus().data("news");
        for (int i = 0; i < 17; i++) {
            JsonObject n = all.get(0).getAsJsonObject().deepCopy();
            n.addProperty("TITLE", "旧闻" + i);
            n.addProperty("CREATED", "2023-01-" + (10 + i));
            all.add(n);
        }
        openTab(1);
        XRecyclerView list = newsList("1");
        titles(list, 15);
        list.scrollBy(0, 100000);
        titles(list, 20);
        assertEquals("15", lastOffset());
        pull(list);
        titles(list, 15);
        assertEquals("0", lastOffset());

        all.add(JsonNull.INSTANCE);
        int before = server.requests().size();
        openTab(1);
        XRecyclerView again = newsList("1");
        assertTrue(titles(again, 15).contains("图书馆延长开放时间"));
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("gg03/getNews")));
    }

    private void pull(XRecyclerView list) {
        list.scrollToPosition(0);
        AppHost.idleUntil(() -> false, 200);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 400; y += 20)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 50, 400, 0));
        AppHost.idleUntil(() -> false, 100);
    }

    @Test
    public void schoolIntroFourStaticPages() {
        View tab = openTab(2);
        assertEquals("[学校概况, 联系方式, 教练员, 运动队]", AppHost.texts(tab.findViewById(R.id.its_its_tabs)).toString());
        assertTrue(AppHost.texts(tab.findViewById(R.id.msg_viewpager)).get(0).contains("示例学园"));
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.its_its_tabs)).getChildAt(0)).getChildAt(3).performClick();
        AppHost.idleUntil(() -> false, 300);
        assertTrue(AppHost.texts(tab.findViewById(R.id.msg_viewpager)).toString().contains("女子足球队"));
    }
}
