package com.torrovel.activitys.tagmanager;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.torrovel.AppTestCase;
import com.torrovel.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TagManagerTest extends AppTestCase {
    private TagManagerActivity tags;

    private String grid(int id) {
        return AppHost.texts(tags.findViewById(id)).toString();
    }

    private void tap(int id, int position) {
        GridView grid = tags.findViewById(id);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppHost.idleUntil(() -> !tags.getIsMove(), 2000);
    }

    private void open(boolean signedIn) {
        if (signedIn) signIn("1001", null, "3");
        else waitForSignInSetup();
        tags = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TagManagerActivity.class));
        AppHost.idleUntil(() -> tags.getOutherAdapter() != null, 5000);
    }

    @Test
    public void signedOutAllCategoriesAreOthers() {
        open(false);
        assertEquals("[]", grid(R.id.tag_UserGrid));
        assertEquals("[校园新闻, 图片新闻, 通知公告]", grid(R.id.tag_outherGrid));
    }

    @Test
    public void myCategoriesAndOthersMoveBetweenGrids() {
        open(true);
        assertEquals("[校园新闻, 图片新闻, 通知公告, 教工动态]", grid(R.id.tag_UserGrid));
        assertEquals("[]", grid(R.id.tag_outherGrid));
        assertEquals("3", server.requests().get(server.requests().size() - 1).params.get("userType"));

        tap(R.id.tag_UserGrid, 0);
        assertEquals("[]", grid(R.id.tag_outherGrid));
        tap(R.id.tag_UserGrid, 1);
        assertEquals("[校园新闻, 通知公告, 教工动态]", grid(R.id.tag_UserGrid));
        assertEquals("[图片新闻]", grid(R.id.tag_outherGrid));
        tap(R.id.tag_UserGrid, 2);
        tap(R.id.tag_outherGrid, 0);
        assertEquals("[校园新闻, 通知公告, 图片新闻]", grid(R.id.tag_UserGrid));
        assertEquals("[教工动态]", grid(R.id.tag_outherGrid));
    }
}
