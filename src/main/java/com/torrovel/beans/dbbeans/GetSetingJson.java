/*
 * Settings query response: status fields and a list of TYPE/STATE string pairs, one per setting.
 */
package com.torrovel.beans.dbbeans;

import java.util.List;

/**
 * 获取设置json
 */
public class GetSetingJson {

    public boolean result;
    public int code;
    public String msg;
    public List<SetingStatus> data;

    public static class SetingStatus {
        public String TYPE;
        public String STATE;
    }

}
