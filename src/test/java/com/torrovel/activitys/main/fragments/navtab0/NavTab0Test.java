/*
 * Checks the home tab (nav item 0): the banner carousel, the grid of the user's apps, and
 * long-press editing of that grid. Opening an item is verified through the BWebViewActivity intent
 * taken from the started-activity queue. longPress sends raw touch events to the grid and runs
 * main-looper tasks until the adapter reports edit mode, so a drag or delete can follow. Server
 * app and desktop data are changed to set up tile colors, and read back to verify the order and
 * removal the app sent.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrovel.AppTestCase;
import com.torrovel.R;
import com.torrovel.StartTest;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.BannerBean;
import com.ui.banner.ConvenientBanner;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavTab0Test extends AppTestCase {
    @After
    public void tearDown() throws Exception {
        StartTest.endProcess();
        // setIsToActivity is static state on the adapter class, so it is set back to true after
        // each test.
        MyAppAdapter.setIsToActivity(true);
    }

    private static RecyclerView grid(MainActivity main) {
        return main.navFragments.get(0).getView().findViewById(R.id.main_appGrid);
    }

    private static boolean shows(MainActivity main, String... names) {
        return AppHost.idleUntil(() -> AppHost.texts(grid(main)).equals(Arrays.asList(names)), 5000);
    }

    /** the last web container the app started (others, e.g. the update dialog, skipped) */
    private static Intent webStarted(MainActivity main) {
        Intent web = null;
        // Drains every started intent and keeps the last one aimed at BWebViewActivity; null if
        // none was started.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            if (new ComponentName(main, BWebViewActivity.class).equals(i.getComponent())) web = i;
        return web;
    }

    /** long press on the item at position (drag starts), then a move to position to (if not null) and release */
    private static void longPress(RecyclerView grid, int position, Integer to) {
        View a = grid.getChildAt(position);
        // One down time t is shared by the down, move and up events so they form a single gesture.
        long t = SystemClock.uptimeMillis() - 1000;
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        MyAppAdapter adapter = (MyAppAdapter) ((NavTab0Fragment) ((MainActivity) grid.getContext()).navFragments.get(0)).appAdapter;
        // Runs up to 100 queued main-looper tasks and stops once adapter.checkUninstan() is true,
        // which happens after the long-press handling has run.
        for (int i = 0; i < 100 && !adapter.checkUninstan(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        if (to != null) {
            View b = grid.getChildAt(to);
            x = b.getLeft() + b.getWidth() / 2f;
            y = b.getTop() + b.getHeight() / 2f;
            // Moving to the center of the item at position to drags the pressed item there before
            // release.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idleUntil(() -> true, 0);
    }

    @Test
    public void bannerCarouselAndClick() {
        MainActivity main = StartTest.toMain();
        NavTab0Fragment home = (NavTab0Fragment) main.navFragments.get(0);
        ConvenientBanner<?> banner = home.getView().findViewById(R.id.mainNav0_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Waits for three banner pages, loaded from the server's carouselInterface.
        assertTrue(AppHost.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3, 5000));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/carouselInterface")));
        // Advancing the main looper 6.1 s lets the carousel turn once, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertEquals(1, pages.getCurrentItem());
        pages.getChildAt(0).performClick();
        // Clicking a server banner starts no web container; the banner with bannerUrl set below
        // does.
        assertNull(webStarted(main));

        BannerBean withUrl = new BannerBean();
        withUrl.bannerUrl = "http://app.campus.example/app/web/news.html";
        withUrl.bannerTitle = "新闻";
        home.setBannerList(Collections.singletonList(withUrl));
        pages.getChildAt(0).performClick();
        Intent web = webStarted(main);
        assertEquals(withUrl.bannerUrl, web.getStringExtra("url"));
        assertEquals("新闻", web.getStringExtra("title"));
    }

    @Test
    public void myAppsSortedByOrderPosAndOpened() {
        JsonObject library = null;
        for (JsonElement a : server.campus().data("apps").getAsJsonArray())
            if ("图书馆".equals(a.getAsJsonObject().get("APPNAME").getAsString())) library = a.getAsJsonObject();
        // This background value is no color string, so the library tile must be drawn white while
        // the first tile uses its parsed color.
        library.addProperty("APPBACKGROUD", "!library.png");
        MainActivity main = StartTest.toMain();
        assertTrue(shows(main, "课表查询", "图书馆"));
        assertEquals(Color.parseColor(server.campus().data("apps").getAsJsonArray().get(0).getAsJsonObject().get("APPBACKGROUD").getAsString()), tileColor(main, 0));
        assertEquals(Color.WHITE, tileColor(main, 1));
        grid(main).getChildAt(0).performClick();
        Intent web = webStarted(main);
        assertEquals("http://app.campus.example/app/web/kebiao.html", web.getStringExtra("url"));
        assertEquals("a01", web.getStringExtra("appid"));
    }

    @Test
    public void longPressDragBackSyncsOrderAndDeleteRefreshes() {
        // User 1001 is signed in through the avatar click below; the server's desktop for that id
        // holds three apps.
        System.setProperty("jingyun.userId", "1001");
        MainActivity main = StartTest.toMain();
        waitForSignInSetup();
        main.selectItemNav(3);
        AppHost.idleUntil(() -> main.findViewById(R.id.userinfo_notdata) != null, 5000);
        main.findViewById(R.id.my_userImg).performClick();
        main.selectItemNav(0);
        assertTrue(shows(main, "课表查询", "请假审批", "教务通知"));

        RecyclerView grid = grid(main);
        // Dragging item 0 onto position 2 moves it to the end, and the grid stays in edit mode
        // with delete marks showing.
        longPress(grid, 0, 2);
        assertTrue(shows(main, "请假审批", "教务通知", "课表查询"));
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.myAppDel).getVisibility());
        // Back leaves edit mode, hides the delete marks and syncs the new order to the server as
        // a07, a03, a01 by ORDERPOS.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.idleUntil(() -> grid.getChildAt(2).findViewById(R.id.myAppDel).getVisibility() == View.GONE, 5000));
        assertTrue(AppHost.idleUntil(() -> order().equals(Arrays.asList("a07", "a03", "a01")), 5000));

        longPress(grid, 1, null);
        // Deleting the middle app (a03) in edit mode sends removeApp with its id and leaves two
        // tiles.
        grid.getChildAt(1).findViewById(R.id.myAppDel).performClick();
        assertTrue(shows(main, "请假审批", "课表查询"));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/removeApp") && "a03".equals(r.params.get("appId"))));
    }

    private static int tileColor(MainActivity main, int i) {
        // The tile color is read as the default color of the block's GradientDrawable background.
        return ((GradientDrawable) grid(main).getChildAt(i).findViewById(R.id.myAppItemBlock).getBackground()).getColor().getDefaultColor();
    }

    /** the signed-in user's desktop on the server, by ORDERPOS */
    private List<String> order() {
        String[] ids = new String[3];
        // ORDERPOS is used as the array index, so it must be 0 to 2; any other value throws
        // ArrayIndexOutOfBoundsException.
        for (JsonElement e : server.campus().data("desktops").getAsJsonObject().getAsJsonArray("1001"))
            ids[e.getAsJsonObject().get("ORDERPOS").getAsInt()] = e.getAsJsonObject().get("APPID").getAsString();
        return Arrays.asList(ids);
    }
}
