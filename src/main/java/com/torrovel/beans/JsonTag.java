/*
 * Gson target for the tag list response: message, success flag, code and a list of serialisable
 * id/text tag pairs.
 */
package com.torrovel.beans;

import com.torrovel.sbase.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取标签对应的json
 */

public class JsonTag extends BaseBean {

    //返回信息
    public String msg;

    public boolean result = false;
    //返回数据对应的数据
    public List<TagBean> data = null;
    //返回码
    public int code = 0;


    public static class TagBean implements Serializable {
        public String ID;
        public String TEXT;
    }

}
