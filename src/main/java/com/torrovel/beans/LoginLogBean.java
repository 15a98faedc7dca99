/*
 * Row in the loginLog table recording a login for a user id: address, ip, GPS coordinates, the
 * GPS-derived address and the time. Location fields default to empty strings, and the time is
 * filled in when the object is created.
 */
package com.torrovel.beans;

import com.framework.xutils.db.annotation.Column;
import com.framework.xutils.db.annotation.Table;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录日志
 */
@Table(name = "loginLog")
public class LoginLogBean {

    @Column(name = "id", isId = true)
    public int mID;

    @Column(name = "userID")
    public String userID;

    @Column(name = "address")
    public String address;

    @Column(name = "ip")
    public String ip;


    @Column(name = "lat")
    public String lat = "";
    @Column(name = "lon")
    public String lon = "";
    @Column(name = "gpsAddress")
    public String gpsAddress = "";

    /**
     * Formatted at construction in the device's default time zone, using a 24-hour clock.
     */
    @Column(name = "date")
    public String date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());

}
