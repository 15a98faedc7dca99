/*
 * Gson target for the message list response: message, success flag, code and entries with id,
 * content and creation time.
 */
package com.torrovel.beans;

import java.util.List;

/**
 * 我的消息
 */

public class MyMessageJson {

    public String msg;
    public boolean result;
    public int code;
    public List<MyMessage> data;


    public static class MyMessage {
        public String MSGID;
        public String CONTENT;
        public String CREATETIME;
    }


}
