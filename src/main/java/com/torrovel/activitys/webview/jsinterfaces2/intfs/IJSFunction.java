/*
 * Declares the request codes and the operations a page's JavaScript can call to scan codes, read,
 * add and delete contacts, and query device, screen and app details. The request codes fall in the
 * 10000 to 10005 range. JSUtils.addTelSystemActivity passes JS_QR_SYSADD_Phone to toActivityResult
 * so the returning result can be matched. Methods that take a callback name report back through
 * it, while the query methods return their string directly.
 */
package com.torrovel.activitys.webview.jsinterfaces2.intfs;

/**
 * 应用中一些功能
 *
 */

public interface IJSFunction {
    //扫一扫

    public final static int JS_QR_REQUEST_CODE = 10000;

    //获取联系人
    public final static int JS_QR_REQUEST_Phone = 10001;

    //添加联系人
    public final static int JS_QR_ADD_Phone = 10002;
    //添加联系人 
    public final static int JS_QR_SYSADD_Phone = 10003;

    //删除联系人
    public final static int JS_QR_DEL_Phone = 10004;

    public final static int JS_QR_UPDATE_Phone = 10005;
    public final static int JS_QR_NUMBER_Phone = 10005;


    /**
     * 扫一扫功能
     *
     * @param callBack
     */
    void scanQrCode(String callBack);

    //获取手机所有联系人
    void getPhone(String callback);

    void getPhoneNumber(String callback, String param);

    //添加到系统联系人中
    void addTelSystemActivity(String callback, String phone);

    //添加联系人
    void addTel(String URL, String Number, String callBack);

    //删除联系人
    void delTel(String URL, String Number, String callBack);

    //判断手机操作系统的版本
    String getOs();

    //获取底部导航高度
    String getBottomStatusHeight();

    //获取手机屏幕信息
    String getScreenInfo();

    //获取系统信息
    String getSystemInfo();

    //获取当前appid 包名
    String getAppID();

}
