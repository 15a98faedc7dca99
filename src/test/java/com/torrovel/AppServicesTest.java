/*
 * Tests of app-wide behaviour. The launcher screen hands off to the splash and finishes. A
 * night-mode change recreates the screen and stores the mode. An IM token is fetched from gettoken
 * for the signed-in user and stored per user id in the database.
 */
package com.torrovel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.db.sqlite.WhereBuilder;
import com.torrovel.activitys.apiselect.ApiSelectActivity;
import com.torrovel.activitys.startmain.SplashActivity;
import com.torrovel.activitys.sysmsgdetail.SystemMsgDetailActivity;
import com.torrovel.beans.IMToken;
import com.torrovel.sutils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppServicesTest extends AppTestCase {
    /**
     * A fresh reference is taken for each test instance from the Robolectric application.
     */
    private final Applica app = (Applica) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The default night mode is static, so it is reset to keep it from leaking into later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void apiSelectGoesOnToSplash() {
        Activity first = AppHost.launch();
        assertTrue(first instanceof ApiSelectActivity);
        assertEquals(SplashActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void nightModeSwitchReloadsTheScreen() {
        SystemMsgDetailActivity screen = AppHost.start(new Intent(app, SystemMsgDetailActivity.class));
        // The test relies on night mode being on at the start.
        assertTrue(SpUtil.isNight());
        SpUtil.setNight(screen, false);
        // Recreation destroys the screen; the test waits up to 10 s for that.
        AppHost.idleUntil(screen::isDestroyed, 10000);
        assertTrue(screen.isDestroyed());
        // Not finishing shows the screen was recreated, not closed.
        assertFalse(screen.isFinishing());
        assertFalse(SpUtil.isNight());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void imTokenFromGettokenIsKeptPerUser() throws Exception {
        // Stores user 1001, which the sign-in set-up restores on the next wait.
        SpUtil.setUser("{\"result\":true,\"data\":[{\"userId\":\"1001\",\"userName\":\"王明\",\"employeeType\":\"3\"}]}");
        waitForSignInSetup();
        // An empty anonymous subclass used only to capture the HTTP result.
        AbsCallback<String> call = new AbsCallback<String>() {
        };
        Applica.getToaken(call);
        assertTrue(AppHost.idleUntil(() -> call.getResult() != null, 10000));
        // The most recent request must be the token call carrying the user's name.
        StubServer.Request sent = server.requests().get(server.requests().size() - 1);
        assertTrue(sent.path.endsWith("/gettoken") && "王明".equals(sent.params.get("userName")));
        IMToken token = call.getJsonBean(IMToken.class);
        // The parsed token must equal the one the stub server holds for user 1001.
        assertEquals(server.campus().data("tokens").getAsJsonObject().get("1001").getAsString(), token.data);
        // An empty token and then the real one are saved for the same user; the read returns the
        // later one, so a save replaces the earlier entry.
        IMToken.saveUpdate(new IMToken(), "1001");
        IMToken.saveUpdate(token, "1001");
        assertEquals(token.data, IMToken.getUserIMToken("1001").data);
        // A user with nothing stored gets null.
        assertNull(IMToken.getUserIMToken("2001"));
        // The database outlives the test, so the stored row is removed.
        app.getDbManager().delete(IMToken.class, WhereBuilder.b("userID", "=", "1001"));
    }
}
