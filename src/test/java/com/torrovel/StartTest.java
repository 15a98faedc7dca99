/*
 * Start-up path tests, plus helpers that other tests use. toMain walks from the launcher to the
 * main screen. newProcess and endProcess reset the usage tracker and its stored rows. The test
 * checks that the launcher leads to the splash guide, then the online check, then a main screen
 * with four tabs. It also checks that a later launch skips the guide.
 */
package com.torrovel;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.bases.BaseApplication;
import com.torrovel.activitys.apiselect.ApiSelectActivity;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.startmain.SplashActivity;
import com.torrovel.activitys.useronlinecheck.UserOnlineCheckActivity;
import com.torrovel.beans.AppRunInfoBean;
import com.torrovel.sutils.AppRunInfo;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

import stubserver.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {
    @After
    public void tearDown() throws Exception {
        // Ending the process after each test makes the next launch behave like a first run.
        endProcess();
    }

    /** the app's process ends: its usage counter stops, the next start makes a new one */
    public static void newProcess() throws Exception {
        // Reflection clears the private static tracker so the next start creates a new one.
        // onDestroy is called first so the old tracker stops.
        Field f = AppRunInfo.class.getDeclaredField("appRunInfo");
        f.setAccessible(true);
        if (f.get(null) != null) ((AppRunInfo) f.get(null)).onDestroy();
        f.set(null, null);
    }

    /** ends the process and drops the usage it stored (the database outlives a test) */
    public static void endProcess() throws Exception {
        newProcess();
        // Deletes every stored usage row.
        BaseApplication.getInstance().getDbManager().delete(AppRunInfoBean.class);
    }

    /** starts the app from its launcher and goes on (through the guide pages if shown) to MainActivity */
    public static MainActivity toMain() {
        Activity screen = AppHost.launch();
        while (!(screen instanceof MainActivity)) {
            // next returns null when the screen started nothing, as the splash does while it waits
            // for its button.
            Activity next = AppHost.next(screen);
            if (next == null) {
                // Presses the start button and looks again; the loop depends on this to get past
                // the guide.
                screen.findViewById(R.id.start_but).performClick();
                next = AppHost.next(screen);
            }
            screen = next;
        }
        return (MainActivity) screen;
    }

    @Test
    public void launcherSplashCheckMainWithFourTabs() {
        Activity launcher = AppHost.launch();
        assertTrue(launcher instanceof ApiSelectActivity);
        Activity splash = AppHost.next(launcher);
        assertTrue(splash instanceof SplashActivity);
        // The guide shows three pages.
        assertEquals(3, ((ViewPager) splash.findViewById(R.id.start_pager)).getAdapter().getCount());
        // The splash starts nothing until its button is pressed.
        assertNull(AppHost.next(splash));
        splash.findViewById(R.id.start_but).performClick();
        Activity check = AppHost.next(splash);
        assertTrue(check instanceof UserOnlineCheckActivity);
        MainActivity main = AppHost.next(check);
        // Expected text for each tab index; tab 3 shows the sign-in prompt because no user is
        // signed in.
        String[] shown = {"图书馆", "校园新闻", "学校概况", "您还未登录，点击登录"};
        for (int tab = 0; tab < 4; tab++) {
            main.selectItemNav(tab);
            // A final copy of the index for use in the lambda.
            int t = tab;
            assertTrue(shown[t], AppHost.idleUntil(() -> main.navFragments.get(t).getView() != null
                    && AppHost.texts(main.navFragments.get(t).getView()).contains(shown[t]), 5000));
        }
        // The launch happens within the same test, before endProcess, so the guide is skipped and
        // the check screen follows the splash at once.
        Activity again = AppHost.next(AppHost.launch());
        assertTrue(AppHost.next(again) instanceof UserOnlineCheckActivity);
    }
}
