/*
 * Catalog of server endpoints, each a nested BaseAPI subclass whose BHttp annotation gives a path
 * and ordered parameter names. Constructing one runs BaseAPI, which reads that annotation, joins
 * relative paths onto BASE_URL and checks that the value array holds one entry per name, matched
 * by position. Callers then send the instance with sendRequestGet or sendRequestPost. The nested
 * classes add no behaviour of their own except getUserHeader, which builds a URL directly.
 */
package com.torrovel.configs;

import android.util.Base64;

/**
 * 封装API
 */
public class API {

    public static String BASE_URL = "http://app.campus.example/app/app/mobile/";


    /**
     * No parameter names, so the constructor accepts only null or an empty array; any value makes
     * the count check throw.
     */
    @BHttp(path = "getGroupApp", paramsName = {})
    public static class getGroupApp extends BaseAPI<String> {
        public getGroupApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "getApp", paramsName = {"limit", "offset", "groupId", "userId", "userType"})
    public static class getApp extends BaseAPI<String> {
        public getApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "getMyApp", paramsName = {"limit", "offset", "userId"})
    public static class getMyApp extends BaseAPI<String> {
        public getMyApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "gg03/getNewsClass", paramsName = {"userId", "userType"})
    public static class getNewsClass extends BaseAPI<String> {
        public getNewsClass(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "gg03/getNews", paramsName = {"limit", "offset", "groupId"})
    public static class getNews extends BaseAPI<String> {
        public getNews(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "gg05/getUserInfo", paramsName = {"userId", "userType"})
    public static class getUserInfo extends BaseAPI<String> {
        public getUserInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "getMyPush", paramsName = {"limit", "offset", "userId"})
    public static class getMyPush extends BaseAPI<String> {
        public getMyPush(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "addApp", paramsName = {"userId", "appId"})
    public static class addApp extends BaseAPI<String> {
        public addApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "removeApp", paramsName = {"userId", "appId"})
    public static class removeApp extends BaseAPI<String> {
        public removeApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    /**
     * @param paramsValue 参数(多个参数用英文逗号隔开) Object 例如: new Object[]{groupid,id};
     */
    @BHttp(path = "setting", paramsName = {"userId", "type", "state"})
    public static class setting extends BaseAPI<String> {

        // Integer codes kept with the request class; getSettingPush repeats the same pair.
        public final static int PUST_TYPE = 1;
        public final static int SW_TYPE = 2;

        public setting(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    @BHttp(path = "getSettingPush", paramsName = {"userId"})
    public static class getSettingPush extends BaseAPI<String> {
        public final static int PUST_TYPE = 1;
        public final static int SW_TYPE = 2;

        public getSettingPush(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    @BHttp(path = "gettoken", paramsName = {"userId", "userName"})
    public static class gettoken extends BaseAPI<String> {
        public gettoken(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    @BHttp(path = "gg13/getGroupInfo", paramsName = {"userId", "userType"})
    public static class getGroupInfo extends BaseAPI<String> {
        public getGroupInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    @BHttp(path = "removeMyPush", paramsName = {"userId", "msgId"})
    public static class removeMyPush extends BaseAPI<String> {
        public removeMyPush(Object[] paramsValue) {
            super(paramsValue);
        }

    }

    @BHttp(path = "getWorkInfo", paramsName = {"userId", "userType"})
    public static class getWorkInfo extends BaseAPI<String> {

        public getWorkInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    @BHttp(path = "updateDesktop", paramsName = {"data"})
    public static class updateDesktop extends BaseAPI<String> {

        public updateDesktop(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    @BHttp(path = "gg05/getUserName", paramsName = {"userId"})
    public static class getUserName extends BaseAPI<String> {

        public getUserName(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * Five positional values; a GET calls toString on each, so none may be null.
     */
    @BHttp(path = "monitorApp", paramsName = {"userId", "userType", "appId", "os", "time"})
    public static class monitorApp extends BaseAPI<String> {
        public monitorApp(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    @BHttp(path = "collectingEquipmentInfo", paramsName = {"data"})
    public static class collectingEquipmentInfo extends BaseAPI<String> {
        public collectingEquipmentInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }


    /**
     * The class name and the path differ: the request goes to getUserZp.
     */
    @BHttp(path = "getUserZp", paramsName = {"userId"})
    public static class getUserHeader extends BaseAPI<String> {

        public getUserHeader(Object[] paramsValue) {
            super(paramsValue);
        }

        /** 头像地址, userId 为 "uid_" + id 的Base64编码 */
        public String getUrl(String id) {
            return new StringBuffer(url + "?userId=")
                    .append(Base64.encodeToString(("uid_" + id).getBytes(), Base64.NO_WRAP))
                    .toString();
        }
    }


    @BHttp(path = "carouselInterface", paramsName = {})
    public static class getBanner extends BaseAPI<String> {

        public getBanner(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * Absolute path, so BaseAPI uses it unchanged and BASE_URL plays no part.
     */
    @BHttp(path = "http://ip.chinaz.com/getip.aspx", paramsName = {})
    public static class getIP2Address extends BaseAPI<String> {

        public getIP2Address(Object[] paramsValue) {
            super(paramsValue);
        }
    }

    /**
     * The class name differs from its path monitorApkPage; it takes one value under data.
     */
    @BHttp(path = "monitorApkPage", paramsName = {"data"})
    public static class sendCountInfo extends BaseAPI<String> {
        public sendCountInfo(Object[] paramsValue) {
            super(paramsValue);
        }
    }

}
