/*
 * Gson target for the news list response. Each NewsItem carries title, content, author and
 * creation fields, and IMGS holds comma-separated cover images.
 */
package com.torrovel.beans;

import com.torrovel.sbase.BaseBean;

import java.util.List;

/**
 * 资讯类
 *
 */

public class JsonNewsBean extends BaseBean {

    //返回码
    public int code;
    public String msg;

    /**
     * These defaults remain when the response omits the field.
     */
    public boolean result = false;

    public List<NewsItem> data = null;


    public static class NewsItem {
        public String GROUPID;
        public String TITLE;
        public String SUBTITLE;
        public String CONTENT;
        public String CREATED;
        public String AUTHOR;
        public String CREATEDNAME;
        //封面图，用逗号分割
        public String IMGS = "";
    }
}
