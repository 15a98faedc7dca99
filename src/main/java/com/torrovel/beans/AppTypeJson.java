/*
 * Gson target for the app group response: message, success flag, code and serialisable id/name
 * pairs.
 */
package com.torrovel.beans;

import java.io.Serializable;
import java.util.List;

public class AppTypeJson {

    public String msg;
    public boolean result;
    public int code;
    public List<AppType> data;

    public static class AppType implements Serializable {
        public String GROUPID = "";
        public String GROUPNAME = "";
    }


}
