package com.torrovel.activitys.shiwutixing;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torrovel.R;
import com.torrovel.sutils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import stubserver.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShiwutixingTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheSignedInStudentsReminders() {
        SpUtil.setUser("{\"result\":true,\"data\":[{\"userId\":\"2001\",\"userName\":\"张小雨\",\"employeeType\":\"2\"}]}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShiwutixingActivity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ShiwutixingActivity.class));
        View list = screen.findViewById(R.id.sw_list);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).equals(Arrays.asList("周三体育课改在体育馆上",
                "周日全校停电检修，请提前做好准备", "借阅的《三体》将于11月15日到期")), 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.sw_notData).getVisibility());
    }
}
