// Stand-in for the JingYun OAuth SDK (sign-in service, not served): signs in the user set by the system properties
// jingyun.userId, jingyun.userName and jingyun.userType; without jingyun.userId the sign-in is not completed (as a user
// who leaves the sign-in page) and the listener gets no answer.
package com.jingyun.oauthsdk;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JingYunOauth {

    private static String appId;

    private OnOauthCallListener listener;

    public static void init(String id) {
        appId = id;
    }

    public void setOnOauthListener(OnOauthCallListener listener) {
        this.listener = listener;
    }

    /** 登录, 结果交给 OnOauthCallListener.getUserInfo; 未完成的登录没有结果 */
    public void login(Context context, boolean force) {
        String userId = System.getProperty("jingyun.userId", "");
        if (userId.isEmpty()) return;
        JsonObject json = new JsonObject();
        JsonArray data = new JsonArray();
        if (appId == null) {
            json.addProperty("result", false);
            json.addProperty("code", 1);
            json.addProperty("msg", "未初始化");
        } else {
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("userName", System.getProperty("jingyun.userName", userId));
            user.addProperty("employeeType", System.getProperty("jingyun.userType", "1"));
            data.add(user);
            json.addProperty("result", true);
            json.addProperty("code", 0);
            json.addProperty("msg", "登录成功");
        }
        json.add("data", data);
        if (listener != null) listener.getUserInfo(json.toString());
    }
}
