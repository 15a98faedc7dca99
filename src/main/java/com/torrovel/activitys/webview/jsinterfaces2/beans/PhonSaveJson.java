package com.torrovel.activitys.webview.jsinterfaces2.beans;

/**
 * Js 保存联系人 json 数据
 *
 */
public class PhonSaveJson {


    /**
     * Passed to the system insert screen as Insert.NAME; JOB below becomes Insert.JOB_TITLE.
     */
    public String NAME;

    //电话
    public String TEL;

    //公司电话
    public String COMPANYTEL;
    //专机
    public String TERTIARYTLE;
    //单位
    public String COMPANY;

    //email
    public String EMAIL;


    public String JOB;
}
