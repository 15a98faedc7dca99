/*
 * Checks the news tab (nav item 1) and the school intro tab (nav item 2) of MainActivity against
 * the StubServer. openTab builds a fresh activity through an ActivityController so it can later be
 * recreated, and selectTab clicks the bottom navigation item. News lists are found among the news
 * tab's child NewsFragments by group ID. The server's request history shows which offsets were
 * fetched for paging. Setting the proxy port to 1 makes requests fail, to check that failed
 * refreshes and load-mores keep what is shown.
 */
package com.torrovel.activitys.main.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.*;

public class NewsAndIntroTabsTest extends AppTestCase {
    /**
     * Kept so the screen can be recreated; main must be read from it again after each recreate.
     */
    private ActivityController<MainActivity> host;
    private MainActivity main;

    private View openTab(int i) {
        host = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = host.get();
        return selectTab(i);
    }

    private View selectTab(int i) {
        ((ViewGroup) main.findViewById(R.id.main_navigation)).getChildAt(i).performClick();
        // The fragment's view exists only once the selected tab has been created, so callers wait
        // before using it.
        AppHost.idleUntil(() -> main.navFragments.get(i).getView() != null, 5000);
        return main.navFragments.get(i).getView();
    }

    private XRecyclerView newsList(String groupId) {
        AppHost.idleUntil(() -> news(groupId) != null, 5000);
        return news(groupId).getView().findViewById(R.id.main_newsTabList);
    }

    private NewsFragment news(String groupId) {
        // Fragments without a view are skipped, so only a NewsFragment with a laid-out list for
        // that group is returned.
        for (Fragment f : main.navFragments.get(1).getChildFragmentManager().getFragments())
            if (f instanceof NewsFragment && f.getView() != null && groupId.equals(((NewsFragment) f).getTagType().ID))
                return (NewsFragment) f;
        return null;
    }

    private List<String> titles(XRecyclerView list, int n) {
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == n, 5000));
        return AppHost.texts(list);
    }

    private long newsRequests(String offset) {
        // Counts getNews requests for one offset, used to show that each page was asked for
        // exactly once.
        return server.requests().stream()
                .filter(r -> r.path.endsWith("gg03/getNews") && offset.equals(r.params.get("offset"))).count();
    }

    private String lastOffset() {
        List<StubServer.Request> all = server.requests();
        // Walks backward so the offset of the newest getNews request is returned; null if none was
        // made.
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).path.endsWith("gg03/getNews")) return all.get(i).params.get("offset");
        return null;
    }

    @Test
    public void newsCategoriesListAndTapOpensContent() {
        View tab = openTab(1);
        AppHost.idleUntil(() -> AppHost.texts(tab.findViewById(R.id.news_tabs)).size() == 3, 5000);
        assertEquals("[校园新闻, 图片新闻, 通知公告]", AppHost.texts(tab.findViewById(R.id.news_tabs)).toString());
        List<String> shown = titles(newsList("1"), 3);
        assertTrue(shown.indexOf("图书馆延长开放时间") < shown.indexOf("我校举行新学期开学典礼"));
        host.recreate(); // as on a rotation: the screen is made anew from its saved state
        main = host.get();
        View again = selectTab(1);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(again).contains("图书馆延长开放时间"), 5000));
        XRecyclerView list = newsList("1");
        // Port 1 makes the pull-to-refresh below fail; the three items already shown must stay.
        System.setProperty("http.proxyPort", "1");
        pull(list);
        AppHost.idleUntil(() -> false, 500);
        assertEquals(3, list.getAdapter().getItemCount());
        list.getLayoutManager().findViewByPosition(0).performClick();
        Activity web = AppHost.next(main);
        assertEquals("图书馆延长开放时间", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        // The tapped item's HTML body reaches the content screen as the data extra.
        assertEquals("<p>自12月23日起，图书馆每日开放至22:00。</p>", web.getIntent().getStringExtra("data"));
    }

    @Test
    public void loadMoreAppendsRefreshReplacesFailureShowsCache() {
        JsonArray all = (JsonArray) server.campus().data("news");
        // Seventeen copies are added to the server's three news items, making 20: the first load
        // shows 15, and a load-more at offset 15 brings 5 more.
        for (int i = 0; i < 17; i++) {
            JsonObject n = all.get(0).getAsJsonObject().deepCopy();
            n.addProperty("TITLE", "旧闻" + i);
            n.addProperty("CREATED", "2023-01-" + (10 + i));
            all.add(n);
        }
        openTab(1);
        XRecyclerView list = newsList("1");
        titles(list, 15);
        swipeAtEnd(list);
        titles(list, 20);
        assertEquals("15", lastOffset());
        // The next load-more asks for offset 20, which has no items, and shows a toast.
        swipeAtEnd(list);
        assertTrue(AppHost.idleUntil(() -> ShadowToast.shownToastCount() > 0, 5000));
        AppHost.idleUntil(() -> false, 300);
        // Each offset was requested once and exactly one toast was shown, so the empty page ends
        // loading without repeats.
        assertEquals(1, newsRequests("15"));
        assertEquals(1, newsRequests("20"));
        assertEquals(1, ShadowToast.shownToastCount());
        // Pull-to-refresh reloads from offset 0 and replaces the 20 items with the first 15.
        pull(list);
        titles(list, 15);
        assertEquals("0", lastOffset());
        System.setProperty("http.proxyPort", "1");
        swipeAtEnd(list);
        AppHost.idleUntil(() -> false, 500);
        // A failed load-more leaves the 15 items as they were.
        assertEquals(15, list.getAdapter().getItemCount());
        // The real port is restored so the new screen below can reach the server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        // After a null entry is added to the server's news, a new screen must still list the known
        // titles and must have sent its own getNews request.
        all.add(JsonNull.INSTANCE);
        int before = server.requests().size();
        openTab(1);
        XRecyclerView again = newsList("1");
        assertTrue(titles(again, 15).contains("图书馆延长开放时间"));
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("gg03/getNews")));
    }

    private void swipeAtEnd(XRecyclerView list) {
        // Scrolls to the very end; the swipe runs the opposite way to pull(), so it drags the list
        // past its end to start a load-more.
        list.scrollBy(0, 100000);
        AppHost.swipe(list, 400, 10);
    }

    private void pull(XRecyclerView list) {
        // Back at the top, the 200 ms pause lets the scroll settle before the downward swipe
        // starts a refresh.
        list.scrollToPosition(0);
        AppHost.idleUntil(() -> false, 200);
        AppHost.swipe(list, 10, 400);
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
