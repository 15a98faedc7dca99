/*
 * Gson target for the app list response: status code, message, success flag and the AppItem
 * entries.
 */
package com.torrovel.beans;

import com.torrovel.sbase.BaseBean;

import java.util.List;

/**
 * 获取应用列表
 *
 */

public class AppBean extends BaseBean {

    //json 返回码
    public int code;
    //返回信息
    public String msg;
    //接口返回结果
    public boolean result;

    //应用内容
    public List<AppItem> data;

    /**
     * Delegates to BaseBean's clone unchanged.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
