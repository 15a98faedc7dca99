package com.torrovel.activitys.webview.jsinterfaces.intfs;

public interface IJSFunction {
    /**
     * Request codes passed to toActivityResult. They are also used as keys for pending callbacks,
     * so two codes with the same value share one pending slot.
     */
    int JS_QR_REQUEST_CODE = 10000;
    int JS_QR_REQUEST_Phone = 10001;
    int JS_QR_ADD_Phone = 10002;
    int JS_QR_SYSADD_Phone = 10003;
    int JS_QR_DEL_Phone = 10004;
    /** 获取手机号码  */
    int JS_QR_NUMBER_Phone = 10005;
    int JS_QR_UPDATE_Phone = 10005;

    /**
      *@Description 返回 系统类型
      */
    String getOs();
    /**
      *@Params 回调方法名，
      *@UpdateRemark     会自动 回调联系人列表 json（PhoneInfo 数组）
      */
    void getPhone(String functionName);
    /**
      *@Params 回调函数，传入的名字   电话号码
      *@UpdateRemark     回调该电话号码对应的联系人 id，未找到为 -1
      */
    void getPhoneNumber(String functionName,String phoneNumber);
    /**
     *@Description 扫描二维码
     *@Params 回调函数，传入的名字
     *@UpdateRemark     会自动回调    二维码结果
     */
    void scanQrCode(String functionName);
    /**
     *@Params     回调函数，传入的名字  名字，电话号码
     *@params 返回 电话号码
     */
    void addTel(String functionName,String name,String number);
    /**
     *@Params   回调函数，传入的名字   电话号码
     *@params 返回 电话号码，失败为 -1
     */
    void delTel(String functionName,String name,String number);
    /**
     *@Params 回调函数，传入的名字   保存的数据
     *@UpdateRemark
            PhonSaveJson json = {
                NAME:"",
                TEL:"",
                COMPANY:"",
                COMPANYTEL:"",
                TERTIARYTLE:"",
                EMAIL:"",
                JOB:""
            }
     */
    void addTelSystemActivity(String functionName,String json);

    /**
     * Values cross the JS bridge as text, so numbers and JSON are returned as strings.
     */
    String getBottomStatusHeight();

    String getScreenInfo();

    /**
     * @Description   获取 服务，应用id
     */
    String getAppID();

    /**
     * @Description   获取 系统信息
     */
    String getSystemInfo();

}
