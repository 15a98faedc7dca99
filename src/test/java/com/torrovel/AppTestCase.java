package com.torrovel;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The app under Robolectric with the stub server up for each test, and no JingYun user left over after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** the running stub server; a test that stops it for good may set this to null */
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.clearProperty("jingyun.userId");
        System.clearProperty("jingyun.userName");
        System.clearProperty("jingyun.userType");
    }

    /** runs the main looper past the sign-in set-up (the stored user restored) Applica posts 50 ms after start */
    protected static void waitForSignInSetup() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** signs in through the JingYun sign-in as that user; a null name or type is left for the sign-in to default */
    protected static void signIn(String userId, String userName, String userType) {
        System.setProperty("jingyun.userId", userId);
        if (userName != null) System.setProperty("jingyun.userName", userName);
        if (userType != null) System.setProperty("jingyun.userType", userType);
        waitForSignInSetup();
        ((Applica) Applica.getInstance()).logo();
    }
}
