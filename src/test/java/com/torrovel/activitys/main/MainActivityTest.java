/*
 * Checks MainActivity when started through StartTest. It covers the first-run guide overlay,
 * per-tab usage time kept as AppRunInfoBean rows and uploaded on the next start, and the refetch
 * of empty home and news lists after a network change. Each test begins and ends with
 * StartTest.endProcess so no process state carries between tests. serverDown stops the StubServer
 * and points the HTTP proxy at its dead port so every request fails; tearDown clears that proxy.
 * Usage rows are read straight from the database to see whether an upload removed them.
 */
package com.torrovel.activitys.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bases.BaseApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrovel.AppTestCase;
import com.torrovel.R;
import com.torrovel.StartTest;
import com.torrovel.beans.AppRunInfoBean;
import com.torrovel.sutils.AppRunInfo;
import com.ui.guideview.command.MutiComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {
    @Before
    public void setUp() throws Exception {
        // Ends any simulated process left from an earlier test so StartTest.toMain starts fresh.
        StartTest.endProcess();
    }

    @After
    public void tearDown() throws Exception {
        // serverDown() leaves the proxy at a closed port
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        StartTest.endProcess();
    }

    /** requests fail: the proxy points at a closed port */
    private void serverDown() {
        server.stop();
        // The stopped server's port now has no listener, so with it as proxy every request fails
        // to connect.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // A test that needs the server again assigns a new StubServer.start() to this field.
        server = null;
    }

    private static List<AppRunInfoBean> rows() throws Exception {
        List<AppRunInfoBean> rows = BaseApplication.getInstance().getDbManager().findAll(AppRunInfoBean.class);
        // A null result is mapped to an empty list so callers can assert size() == 0.
        return rows == null ? Collections.emptyList() : rows;
    }

    private static MutiComponent guide(Activity a) {
        // The guide is a MutiComponent added directly to the window's decor view; null means no
        // guide is showing.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof MutiComponent) return (MutiComponent) decor.getChildAt(i);
        return null;
    }

    /** starts the app again and waits until the stored usage was sent (the counter runs then) */
    private static void startAndUpload() {
        StartTest.toMain();
        assertTrue(AppHost.idleUntil(() -> AppRunInfo.getInstan().runBean != null, 5000));
    }

    @Test
    public void firstRunGuideWalksThroughTabs() {
        MainActivity main = StartTest.toMain();
        assertTrue(AppHost.idleUntil(() -> guide(main) != null, 5000));
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        List<String> seen = new ArrayList<>();
        // Each click advances the guide. Every step records the hint text with the pager page at
        // that moment, and the loop is capped at 10 steps so a guide that never closes cannot loop
        // forever.
        for (MutiComponent g; (g = guide(main)) != null && seen.size() < 10; g.performClick())
            seen.add(((TextView) g.getChildAt(0)).getText() + "@" + pager.getCurrentItem());
        // Seven steps: the pager moves to page 1 and then 2 for the third and fourth hints, and
        // back to 0 for the rest.
        assertEquals(Arrays.asList("这里是大的功能块@0", "这里是首页@0", "资讯在这里@1", "简介(概况、联系方式等)@2",
                "设置以及个人信息@0", "添加应用@0", "我的应用@0"), seen);
        MainActivity second = StartTest.toMain();
        // Waiting for a laid-out navigation bar gives the guide time to appear if it were going
        // to, so the null check is meaningful.
        AppHost.idleUntil(() -> second.findViewById(R.id.main_navigationLayout).getHeight() > 0, 5000);
        assertNull(guide(second));
    }

    @Test
    public void tabsByClickAndSwipeCountTimeUploadedNextStart() throws Exception {
        MainActivity main = StartTest.toMain();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // A click on nav item 1 turns the pager; the later setCurrentItem(2) shows that a swipe
        // also updates curPos.
        main.findViewById(R.id.nav1Layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        AppRunInfoBean run = AppRunInfo.getInstan().runBean;
        assertTrue(AppHost.idleUntil(() -> run.tab1Time >= 1, 5000));
        pager.setCurrentItem(2);
        assertEquals(2, main.curPos);
        assertTrue(AppHost.idleUntil(() -> run.tab2Time >= 1, 5000));
        // Pausing the activity stores the current run's tab times as one database row.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).tab1Time >= 1 && rows().get(0).tab2Time >= 1);

        StartTest.newProcess();
        startAndUpload();
        // Zero rows after the restart means the stored row was uploaded and then deleted.
        assertEquals(0, rows().size());
        JsonObject sent = null;
        // The usage payload holds entries of different kinds, and only the monitorApkPage one is
        // read. If it is absent, sent stays null and the assert below throws.
        for (JsonElement e : server.campus().data("usage").getAsJsonArray())
            if (e.getAsJsonObject().get("kind").getAsString().equals("monitorApkPage")) sent = e.getAsJsonObject().getAsJsonObject("data");
        assertTrue(sent.get("tab1Time").getAsInt() >= 1 && sent.get("tab2Time").getAsInt() >= 1);
    }

    @Test
    public void usageKeptWhenUploadFails() throws Exception {
        MainActivity main = StartTest.toMain();
        AppRunInfoBean run = AppRunInfo.getInstan().runBean;
        assertTrue(AppHost.idleUntil(() -> run.tab0Time >= 1, 5000));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertEquals(1, rows().size());
        StartTest.newProcess();
        serverDown();
        startAndUpload();
        // The upload failed against the dead proxy, so the stored row must still be there.
        assertEquals(1, rows().size());
    }

    @Test
    public void emptyListsFetchedAgainOnNetworkChange() {
        // The server is down before the first start, so both lists load empty and show the
        // no-network view.
        serverDown();
        MainActivity main = StartTest.toMain();
        View home = main.navFragments.get(0).getView(), news = main.navFragments.get(1).getView();
        assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.mainNetworkNot).getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, AppHost.texts(home.findViewById(R.id.main_appGrid)).size());
        assertTrue(AppHost.idleUntil(() -> news.findViewById(R.id.mainNetworkNot).getVisibility() == View.VISIBLE, 5000));
        server = StubServer.start();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The WIFI info is set both by type and as the active network, so either lookup sees a
        // connected network.
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        net.setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the broadcast, the home grid must refill from the restarted server with its two
        // apps and hide the no-network view.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(home.findViewById(R.id.main_appGrid))
                .equals(Arrays.asList("课表查询", "图书馆")), 5000));
        assertEquals(View.GONE, home.findViewById(R.id.mainNetworkNot).getVisibility());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(news).contains("校园新闻"), 5000));
    }
}
