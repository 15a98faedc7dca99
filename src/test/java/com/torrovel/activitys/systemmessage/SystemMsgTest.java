package com.torrovel.activitys.systemmessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrovel.AppTestCase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.sysmsgdetail.SystemMsgDetailActivity;
import com.torrovel.sutils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemMsgTest extends AppTestCase {
    @Test
    public void listDetailDeleteThenRefresh() {
        Applica app = (Applica) RuntimeEnvironment.getApplication();
        SpUtil.setUser("{\"result\":true,\"data\":[{\"userId\":\"2001\",\"userName\":\"张小雨\",\"employeeType\":\"2\"}]}");
        waitForSignInSetup();
        SystemMsgActivity list = AppHost.start(new Intent(app, SystemMsgActivity.class));
        View root = list.findViewById(R.id.sysMessageFragment);
        List<String> all = Arrays.asList("期中考试成绩已发布", "2024-11-16 10:00:00", "校园卡余额不足20元，请及时充值",
                "2024-11-14 12:10:00", "你的图书《三体》将于3天后到期", "2024-11-12 09:00:00");
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).equals(all), 10000));

        ((RecyclerView) list.findViewById(R.id.my_sysmsgList)).getChildAt(0).performClick();
        SystemMsgDetailActivity detail = AppHost.next(list);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).containsAll(all.subList(0, 2)));
        detail.findViewById(R.id.title_outher).performClick();
        assertTrue(AppHost.idleUntil(detail::isFinishing, 10000));
        assertEquals(101, shadowOf(detail).getResultCode());
        assertEquals(2, server.campus().data("messages").getAsJsonObject().getAsJsonArray("2001").size());

        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(root).equals(all.subList(2, 6)), 10000));
    }
}
