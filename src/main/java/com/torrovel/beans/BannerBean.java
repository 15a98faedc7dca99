/*
 * Gson target for the banner response; only data is a list, and each entry carries a single URL.
 * The three banner strings hold one banner's fields.
 */
package com.torrovel.beans;

import com.torrovel.sbase.BaseBean;

import java.util.List;

/**
 * 获取轮播图片对应的实体
 *
 */

public class BannerBean  extends BaseBean {

    public List<BannerItemBean>  data;


    public static class BannerItemBean{
        public String URL;
    }


    /**
     * 轮播图片标题
     */
    public String bannerTitle;
    /**
     * 轮播 Banner
     */
    public String bannerUrl;
    /**
     * 轮播 图地址
     */
    public String bannerImageUrl;

}
