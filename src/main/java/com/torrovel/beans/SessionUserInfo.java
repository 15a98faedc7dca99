/*
 * Session lookup response: a result string and a list of XH/XM pairs.
 */
package com.torrovel.beans;

import java.util.List;

/**
 * 用Session獲取的用戶ID
 */
public class SessionUserInfo {
    public String result;
    public List<SessionUser> data;

    public static class SessionUser {
        public String XH;
        public String XM;
    }
}
