package com.torrovel.beans;

/**
 * 添加,删除 应用 对应的json
 */

public class AddAppJson {

    /**
     * Here code is a String, unlike AppBean. AppItem checks only result and shows msg when it is
     * false.
     */
    public String msg;

    public String code;

    public boolean result;


}
