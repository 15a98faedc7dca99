package com.torrovel;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import stubserver.StubServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/** The app under Robolectric with the stub server up for each test, and no JingYun user left over after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** the running stub server; a test that stops it for good may set this to null */
    protected StubServer server;
    /**
     * The catch-all server from answerAllWith, or null when it is not used.
     */
    private HttpServer other;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        // Null when a test stopped the server for good.
        if (server != null) server.stop();
        if (other != null) other.stop(0);
        // Clearing these properties means the next test starts signed out.
        System.clearProperty("jingyun.userId");
        System.clearProperty("jingyun.userName");
        System.clearProperty("jingyun.userType");
    }

    /** points the app's HTTP at another server that answers every request with 200, that body and these header name/value pairs */
    protected void answerAllWith(String body, String... header) throws IOException {
        // Port 0 picks a free port on loopback.
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", ex -> {
            // header holds name/value pairs and must have an even length.
            for (int i = 0; i < header.length; i += 2) ex.getResponseHeaders().set(header[i], header[i + 1]);
            // Length 0 sends the body chunked, with no length announced.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body.getBytes(UTF_8));
            ex.close();
        });
        other.start();
        // Only the proxy port is set here.
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
    }

    /** runs the main looper past the sign-in set-up (the stored user restored) Applica posts 50 ms after start */
    protected static void waitForSignInSetup() {
        // Idles 100 ms, twice the 50 ms delay, so the posted setup has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** signs in through the JingYun sign-in as that user; a null name or type is left for the sign-in to default */
    protected static void signIn(String userId, String userName, String userType) {
        // The sign-in reads these properties. Properties that are not set keep the sign-in's
        // defaults.
        System.setProperty("jingyun.userId", userId);
        if (userName != null) System.setProperty("jingyun.userName", userName);
        if (userType != null) System.setProperty("jingyun.userType", userType);
        waitForSignInSetup();
        ((Applica) Applica.getInstance()).login();
    }
}
