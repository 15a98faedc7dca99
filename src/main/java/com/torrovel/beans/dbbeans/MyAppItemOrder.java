/*
 * Row in table apporder recording one app's position for one user.
 */
package com.torrovel.beans.dbbeans;

import com.framework.xutils.db.annotation.Column;
import com.framework.xutils.db.annotation.Table;

@Table(name = "apporder")
public class MyAppItemOrder extends DBBaseBean {

    @Column(name = "appid")
    public String appid;
    @Column(name = "orderpos")
    public int orderPos;
    @Column(name = "userid")
    public String userid = "";

    public MyAppItemOrder() {
    }

    public MyAppItemOrder(String userid) {
        this.userid = userid;
    }
}
