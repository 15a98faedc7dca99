/*
 * Friends list response: status fields plus groups of ChidJson entries.
 */
package com.torrovel.beans.haoyou;

import java.util.List;

/**
 * 我的好友
 */
public class HaoyouJson {

    public boolean result;
    public int code;
    public String msg;
    public List<GroupJson> data;
}
