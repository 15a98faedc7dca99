/*
 * Database row in the appruninfo table holding time counters for the app run and for four tabs,
 * tagged with user id, user type and an os code. toJson serialises every field with Gson,
 * including the generated id.
 */
package com.torrovel.beans;

import com.framework.xutils.db.annotation.Column;
import com.framework.xutils.db.annotation.Table;
import com.google.gson.Gson;

/**
 * 记录App的运行时间
 */
@Table(name = "appruninfo")
public class AppRunInfoBean {

    /**
     * autoGen lets the database assign runid on insert.
     */
    @Column(name = "runid", isId = true, autoGen = true)
    public int id;

    @Column(name = "runtime")
    public int appRunTime = 0;
    @Column(name = "tab0time")
    public int tab0Time = 0;
    @Column(name = "tab1time")
    public int tab1Time = 0;
    @Column(name = "tab2time")
    public int tab2Time = 0;
    @Column(name = "tab3time")
    public int tab3Time = 0;

    @Column(name = "userid")
    public String userId = "";
    @Column(name = "usertype")
    public String userType = "";

    @Column(name = "os")
    public int os = 0;


    public String toJson() {
        return new Gson().toJson(this);
    }


}
