/*
 * Checks the Me tab (nav item 3) of MainActivity: sign-in and sign-out, a stored user restored at
 * start, info fields by user type, and the settings rows. Sign-in is a click on the avatar with
 * the jingyun.userId and jingyun.userType system properties set. In fragmentList, index 0 holds
 * the sign-out row and index 1 the settings rows, so openMe waits for the settings view before
 * anything looks up a setting. Results are read from the tab's texts, stored preferences, push
 * tags, toasts, dialogs and started activities.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.autoupdate.IFlytekUpdateDialog;
import com.torrovel.AppTestCase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;
import com.torrovel.sutils.SpUtil;
import com.torrovel.ui.switchbutton.SlideSwitch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.AppHost;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends AppTestCase {
    /**
     * Timeout in ms for every wait in this class.
     */
    private static final long T = 10000;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private NavTab3Fragment me;

    @After
    public void tearDown() {
        // Clears the push alias and tags so the tag checks in the next test start from an empty
        // set.
        JPushInterface.setAliasAndTags(app, null, Collections.emptySet());
    }

    private void openMe() {
        main = AppHost.start(new Intent(app, MainActivity.class));
        main.selectItemNav(3);
        me = (NavTab3Fragment) main.navFragments.get(3);
        AppHost.idleUntil(() -> me.fragmentList.get(1).getView() != null, T);
    }

    private List<String> texts() {
        return AppHost.texts(me.getView());
    }

    private boolean shows(String text) {
        return AppHost.idleUntil(() -> texts().contains(text), T);
    }

    private void signIn(String id, String type) {
        // Both properties are set before the click so the sign-in it starts runs for this user and
        // type.
        System.setProperty("jingyun.userId", id);
        System.setProperty("jingyun.userType", type);
        me.getView().findViewById(R.id.my_userImg).performClick();
    }

    private void signOut() {
        me.fragmentList.get(0).getView().findViewById(R.id.my_seting_item4).performClick();
    }

    private <V extends View> V setting(int id) {
        return me.fragmentList.get(1).getView().findViewById(id);
    }

    /** a settings row, clicked at a user's pace (quicker clicks are dropped) */
    private void tap(int id) {
        AppHost.idleUntil(() -> false, 350);
        setting(id).performClick();
    }

    private void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signInShowsInfoAndAvatarThenSignOut() {
        openMe();
        // A click with no user property set leaves the tab signed out.
        me.getView().findViewById(R.id.my_userImg).performClick();
        assertTrue(shows("您还未登录，点击登录"));
        ((Applica) app).onOauthCallListener.getUserInfo("{\"result\":false}");
        assertTrue(shows("您还未登录，点击登录"));
        signIn("1001", "3");
        assertTrue(shows("信息技术组"));
        assertTrue(texts().containsAll(Arrays.asList("职工号", "王明", "文化程度")));
        assertTrue(SpUtil.getUser().contains("\"userId\":\"1001\""));
        assertEquals(Collections.singleton("1001"), JPushInterface.getTags());
        // The photo request carries the user id Base64-encoded; decoded, it must read uid_1001.
        assertTrue(AppHost.idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("/getUserZp")
                && new String(Base64.getMimeDecoder().decode(r.params.get("userId"))).equals("uid_1001")), T));
        signOut();
        assertTrue(shows("您还未登录，点击登录"));
        assertFalse(texts().contains("王明"));
        // Sign-out stores an empty string as the user and clears the push tags.
        assertEquals("", SpUtil.getUser());
        assertTrue(JPushInterface.getTags().isEmpty());
    }

    @Test
    public void userRestoredAtStartAndInfoFieldsFollowUserType() {
        // The stored user has employeeType 2, so after restore the tab shows the class field and
        // not the staff number.
        SpUtil.setUser("{\"result\":true,\"data\":[{\"userId\":\"2001\",\"userName\":\"张小雨\",\"employeeType\":\"2\"}]}");
        openMe();
        assertTrue(shows("高一(1)班"));
        assertTrue(texts().contains("所属班级"));
        assertFalse(texts().contains("职工号"));
        signOut();
        signIn("3001", "1");
        assertTrue(shows("张建国"));
        assertTrue(texts().contains("账号"));
        assertFalse(texts().contains("身份证号"));
        signOut();
        signIn("1001", "2");
        // Signing in 1001 as type 2 must end on the error text that offers a retry.
        assertTrue(shows("获取用户信息异常,点击重试!"));
    }

    @Test
    public void settingsSwitchVersionCacheUpdateAndClearAll() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        File junk = new File(app.getCacheDir(), "junk.bin");
        // A 4 KB file in the cache directory gives a nonzero cache size, and its deletion shows
        // the clear ran.
        Files.write(junk.toPath(), new byte[4096]);
        openMe();
        signIn("1001", "3");
        SlideSwitch push = setting(R.id.push_switch), shiwu = setting(R.id.shiwu_switch);
        // For user 1001, the push switch comes on once settings load and the other switch is off.
        // Clicking the other must save "1" under key "2" in that user's server settings.
        assertTrue(AppHost.idleUntil(push::getIsOpen, T));
        assertFalse(shiwu.getIsOpen());
        shiwu.performClick();
        JsonObject saved = server.campus().data("settings").getAsJsonObject();
        assertTrue(AppHost.idleUntil(() -> "1".equals(saved.getAsJsonObject("1001").get("2").getAsString()), T));
        assertEquals("1.0", ((TextView) setting(R.id.version_name)).getText().toString());
        assertEquals(View.VISIBLE, setting(R.id.my_uinfoUpdateLogo).getVisibility());
        TextView cache = setting(R.id.version_cache);
        assertTrue(AppHost.idleUntil(() -> cache.getText().toString().endsWith("KB"), T));
        String before = cache.getText().toString();
        tap(R.id.my_seting_itemNew1);
        confirmDialog();
        // Clearing must delete the file and change the shown cache size.
        assertTrue(AppHost.idleUntil(() -> !junk.exists() && !before.equals(cache.getText().toString()), T));
        // Older started intents are dropped so the next peek sees only the one from the update
        // row.
        shadowOf(main).clearNextStartedActivities();
        tap(R.id.my_seting_item2);
        assertTrue(AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, T));
        assertEquals(IFlytekUpdateDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.my_seting_itemNew4);
        confirmDialog();
        assertTrue(AppHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, T));
        Intent it = shadowOf(main).getNextStartedActivity();
        // After confirming, this row opens the app details screen in system settings for this
        // package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", it.getAction());
        assertEquals("package:com.torrovel", it.getDataString());
    }

    @Test
    public void settingSwitchRevertsWhenRequestFails() {
        openMe();
        signIn("2001", "2");
        SlideSwitch push = setting(R.id.push_switch), shiwu = setting(R.id.shiwu_switch);
        assertTrue(AppHost.idleUntil(shiwu::getIsOpen, T));
        // With requests failing, the click turns the push switch on at once; it goes back off
        // after the error toast, and the other switch stays on.
        System.setProperty("http.proxyPort", "1");
        push.performClick();
        assertTrue(push.getIsOpen());
        assertTrue(AppHost.idleUntil(() -> "网络请求异常".equals(ShadowToast.getTextOfLatestToast()), T));
        assertFalse(push.getIsOpen());
        assertTrue(shiwu.getIsOpen());
    }
}
