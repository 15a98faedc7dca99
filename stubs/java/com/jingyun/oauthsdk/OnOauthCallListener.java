// Stand-in for the JingYun OAuth SDK's sign-in callback (sign-in service, not served).
package com.jingyun.oauthsdk;

public interface OnOauthCallListener {

    /** @param json 登录结果 {"result":..,"code":..,"msg":..,"data":[{"userId","userName","employeeType"}]} */
    void getUserInfo(String json);
}
