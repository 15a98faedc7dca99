package com.torrovel.activitys.shiwutixing;

import android.content.Intent;
import android.view.View;

import com.torrovel.AppTestCase;
import com.torrovel.R;
import com.torrovel.sutils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShiwutixingTest extends AppTestCase {
    @Test
    public void showsTheSignedInStudentsReminders() {
        SpUtil.setUser("{\"result\":true,\"data\":[{\"userId\":\"2001\",\"userName\":\"张小雨\",\"employeeType\":\"2\"}]}");
        waitForSignInSetup();
        ShiwutixingActivity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ShiwutixingActivity.class));
        View list = screen.findViewById(R.id.sw_list);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).equals(Arrays.asList("周三体育课改在体育馆上",
                "周日全校停电检修，请提前做好准备", "借阅的《三体》将于11月15日到期")), 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.sw_notData).getVisibility());
    }
}
