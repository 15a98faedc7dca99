// Stand-in for iFlytek MSC's SpeechUtility (speech SDK, not served): keeps the one utility made from the init params.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /** @param params 形如 "appid=xxx" 的初始化参数 */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) utility = new SpeechUtility(params);
        return utility;
    }
}
