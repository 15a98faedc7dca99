/*
 * Checks the login log through the running app. A stored user is restored, and the app's sign-in
 * setup writes one log entry; a simulated switch to WIFI writes another. Entries are written in
 * the background, so the tests read them back through LoginLogActivity.getList and poll with
 * AppHost.idleUntil. Both tests share the LoginLogBean table, which is emptied after each one so
 * counts start from zero.
 */
package com.torrovel.activitys.loginlog;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.torrovel.AppTestCase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;
import com.torrovel.beans.LoginLogBean;
import com.torrovel.sutils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginLogTest extends AppTestCase {
    /**
     * The Robolectric application, cast to Applica for its database manager, which the tests use
     * to clear and seed the log.
     */
    private final Applica app = (Applica) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Deletes every LoginLogBean row so that logged(1) and logged(2) in the next test are not
        // thrown off by leftover entries.
        app.getDbManager().delete(LoginLogBean.class);
    }

    /** the user kept from the last run, restored as the app starts */
    private void restoreUser(String id) {
        // The stored value has the shape of the sign-in response the app keeps: result true and
        // one data entry with the given userId and employeeType "3".
        SpUtil.setUser("{\"result\":true,\"data\":[{\"userId\":\"" + id + "\",\"userName\":\"u\",\"employeeType\":\"3\"}]}");
        waitForSignInSetup();
    }

    /** the device moves from the mobile network to WIFI */
    private void switchToWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so mTypeName is set by reflection to
        // make getTypeName() return "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // Changing the active network sends nothing by itself; the app's receivers only react to
        // this connectivity broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private boolean logged(int count) {
        // Polls for up to 10 s until the log holds exactly count entries and returns false on
        // timeout, so too many entries fail as well as too few.
        return AppHost.idleUntil(() -> LoginLogActivity.getList(app).size() == count, 10000);
    }

    private LoginLogBean last() {
        List<LoginLogBean> list = LoginLogActivity.getList(app);
        return list.get(list.size() - 1);
    }

    @Test
    public void signInAndNetworkChangeAreLoggedAndShown() {
        restoreUser("1002");
        MainActivity main = AppHost.start(new Intent(app, MainActivity.class));
        assertTrue(logged(1));
        main.selectItemNav(3);
        NavTab3Fragment me = (NavTab3Fragment) main.navFragments.get(3);
        assertTrue(AppHost.idleUntil(() -> me.fragmentList.get(1).getView() != null, 10000));
        TextView place = me.fragmentList.get(1).getView().findViewById(R.id.my_seting_loginAddress);
        assertEquals("本机地址", place.getText().toString());
        // The address label is cleared so the later wait proves the network change filled it
        // again, rather than the text being left over from sign-in.
        place.setText("");
        switchToWifi();
        assertTrue(logged(2));
        assertTrue(AppHost.idleUntil(() -> "本机地址".equals(place.getText().toString()), 10000));
        LoginLogBean last = last();
        assertEquals("127.0.0.1", last.ip);

        LoginLogActivity log = AppHost.start(new Intent(app, LoginLogActivity.class));
        List<String> rows = AppHost.texts(log.findViewById(R.id.loginlog_list));
        // The list shows four texts for the two entries, so index 2 and 3 belong to the newest
        // entry: its address and then its date.
        assertEquals(4, rows.size());
        assertEquals("本机地址", rows.get(2));
        assertEquals(last.date, rows.get(3));
    }

    @Test
    public void logKeepsTheNewest50() throws Exception {
        restoreUser("2002");
        app.getDbManager();
        assertTrue(logged(1));
        // Saves 49 older entries, so with the sign-in entry the log holds exactly 50 before the
        // network change.
        for (int i = 1; i < 50; i++) {
            LoginLogBean old = new LoginLogBean();
            old.userID = "2002";
            old.address = "旧" + i;
            app.getDbManager().save(old);
        }
        // mID of the 50th entry; the count stays at 50 once the oldest is trimmed, so the wait
        // below spots the new entry by a larger mID instead of by size.
        int lastOld = LoginLogActivity.getList(app).get(49).mID;
        switchToWifi();
        assertTrue(AppHost.idleUntil(() -> last().mID > lastOld, 10000));
        List<LoginLogBean> list = LoginLogActivity.getList(app);
        assertEquals(50, list.size());
        // Index 0 is the first seeded entry, so the sign-in entry, the oldest of the 51, is the
        // one dropped to keep 50.
        assertEquals("旧1", list.get(0).address);
        assertEquals("旧49", list.get(48).address);
        assertEquals("本机地址", list.get(49).address);
    }
}
