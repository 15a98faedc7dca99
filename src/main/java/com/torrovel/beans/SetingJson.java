/*
 * Settings call response: success flag, string code and message only.
 */
package com.torrovel.beans;

/**
 * 获取或设置设置
 */
public class SetingJson {

    public boolean result;
    public String code;
    public String msg;
}
