/*
 * Tests of the app center screen. They cover groups shown as tabs, adding and removing apps with
 * each row's button, and filtering to added apps. They also cover failure toasts, prompts when
 * signed out, and paging of a group's list. The helpers open the screen, signed in or not, switch
 * tabs, read visible texts and find the last request sent to a path.
 */
package com.torrovel.activitys.appcenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.AppTestCase;
import com.torrovel.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.*;

public class AppCenterTest extends AppTestCase {
    private AppCenterActivity center;

    /**
     * With a null user it only waits for the sign-in set-up, so the screen opens signed out.
     */
    private void open(String userId, String userType) {
        if (userId != null) signIn(userId, null, userType);
        else waitForSignInSetup();
        center = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AppCenterActivity.class));
    }

    private View tab(int i) {
        ((ViewGroup) ((ViewGroup) center.findViewById(R.id.appCenter_tabs)).getChildAt(0)).getChildAt(i).performClick();
        // A page's fragment view is created only after its tab is selected, so the test waits for
        // it.
        AppHost.idleUntil(() -> center.appFragmentList.get(i).getView() != null, 5000);
        return center.appFragmentList.get(i).getView();
    }

    /**
     * Waits up to 5 s for the text, but returns the texts even if it never appears.
     */
    private List<String> shown(View page, String wait) {
        AppHost.idleUntil(() -> AppHost.texts(page).contains(wait), 5000);
        return AppHost.texts(page);
    }

    private long count(List<String> texts, String prefix) {
        return texts.stream().filter(t -> t.startsWith(prefix)).count();
    }

    @Test
    public void groupsAsTabsAddRemoveAndAddedFilter() throws Exception {
        open("1001", "3");
        AppHost.idleUntil(() -> center.appFragmentList.size() == 3, 5000);
        assertEquals("[教学服务, 生活服务, 办公服务]", AppHost.texts(center.findViewById(R.id.appCenter_tabs)).toString());
        List<String> teach = shown(tab(0), "名称:课表查询");
        assertTrue(teach.contains("名称:教务通知") && !teach.contains("名称:成绩查询"));
        // The teaching tab lists two apps that are already added, so each shows the remove label.
        assertEquals(2, count(teach, "卸载"));

        View life = tab(1);
        assertEquals(3, count(shown(life, "名称:图书馆"), "下载"));
        // Adding the first life app must update the server's desktop list and send the user id.
        clickDown(life, 0);
        assertEquals(1, count(shown(life, "卸载"), "卸载"));
        assertTrue(server.campus().data("desktops").toString().contains("a04"));
        assertEquals("1001", last("addApp").params.get("userId"));

        // This title button switches the list to added apps only, and pressing it again switches
        // back.
        center.findViewById(R.id.title_outher).performClick();
        List<String> added = shown(life, "卸载");
        assertEquals("[名称:图书馆]", added.stream().filter(t -> t.startsWith("名称:")).toList().toString());
        clickDown(life, 0);
        // Removing the only added app also drops it from the filtered list.
        AppHost.idleUntil(() -> last("removeApp") != null && !AppHost.texts(life).contains("名称:图书馆"), 5000);
        assertFalse(AppHost.texts(life).contains("名称:图书馆"));
        center.findViewById(R.id.title_outher).performClick();
        assertEquals(3, count(shown(life, "名称:图书馆"), "下载"));

        // All requests now get an HTML page, so both add and remove show their failure toasts.
        answerAllWith("<html>校园网认证</html>");
        clickDown(life, 0);
        assertTrue(AppHost.idleUntil(() -> "下载应用,未完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
        clickDown(tab(0), 0);
        assertTrue(AppHost.idleUntil(() -> "删除应用,未完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void signedOutAddAndRemoveOnlyPrompt() {
        open(null, null);
        AppHost.idleUntil(() -> center.appFragmentList.size() == 3, 5000);
        View life = tab(1);
        List<String> shown = shown(life, "下载");
        // When signed out, the remove label is shown before the add label in the list.
        assertTrue(shown.indexOf("卸载") < shown.indexOf("下载"));
        clickDown(life, 0);
        clickDown(life, 2);
        // Two clicks give two prompts and send no add or remove request.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请登录后再试", ShadowToast.getTextOfLatestToast());
        assertNull(last("addApp"));
        assertNull(last("removeApp"));
    }

    @Test
    public void loadMoreAppendsNextPageRefreshReplaces() {
        JsonArray apps = (JsonArray) server.campus().data("apps");
        // Appends 17 copies of the app at index 6, with new ids and names, for paging. This tab
        // then shows 15 items on the first page and 19 in all.
        for (int i = 0; i < 17; i++) {
            JsonObject a = apps.get(6).getAsJsonObject().deepCopy();
            a.addProperty("APPID", "p" + i);
            a.addProperty("APPNAME", "P" + (100 + i));
            apps.add(a);
        }
        open("1001", "3");
        AppHost.idleUntil(() -> center.appFragmentList.size() == 3, 5000);
        View page = tab(2);
        XRecyclerView list = page.findViewById(R.id.appCenter_list);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 15, 5000);
        // Scrolling to the bottom and then swiping up triggers load-more.
        list.scrollBy(0, 100000);
        AppHost.swipe(list, 400, 10);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 19, 5000);
        // The second page is requested from offset 15.
        assertEquals("15", last("getApp").params.get("offset"));
        list.scrollBy(0, 100000);
        AppHost.swipe(list, 400, 10);
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        // A request from offset 19 returns nothing, so the count stays at 19 and a toast is shown.
        assertEquals("19", last("getApp").params.get("offset"));
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals("这会儿没有更多数据~", ShadowToast.getTextOfLatestToast());

        // Back at the top, a pull-down refresh asks again from offset 0 and replaces the list with
        // 15 items.
        list.scrollToPosition(0);
        AppHost.idleUntil(() -> false, 200);
        AppHost.swipe(list, 10, 400);
        AppHost.idleUntil(() -> "0".equals(last("getApp").params.get("offset")), 5000);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 15, 5000);
        assertEquals(15, list.getAdapter().getItemCount());
    }

    private void clickDown(View page, int i) {
        XRecyclerView list = page.findViewById(R.id.appCenter_list);
        // The row must be laid out; findViewByPosition returns null for a row that is off screen.
        list.getLayoutManager().findViewByPosition(i).findViewById(R.id.item_appcenter_down).performClick();
    }

    private StubServer.Request last(String path) {
        StubServer.Request found = null;
        // Scans every request and keeps the latest match; returns null when there is none.
        for (StubServer.Request r : server.requests()) if (r.path.endsWith("/" + path)) found = r;
        return found;
    }
}
