/*
 * News cache row in table news, storing raw JSON, a group id and a timestamp string.
 */
package com.torrovel.beans.dbbeans;

import com.framework.xutils.db.annotation.Column;
import com.framework.xutils.db.annotation.Table;

import java.text.SimpleDateFormat;
import java.util.Date;

@Table(name = "news")
public class DBNewsBean extends DBBaseBean {

    @Column(name = "date")
    public String date;
    @Column(name = "json")
    public String json;
    /**
     * The Java field GROUDID maps to the column named GROUPID.
     */
    @Column(name = "GROUPID")
    public String GROUDID;

    public DBNewsBean() {
        // The stamp is taken at construction, not when the row is saved.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        date = formatter.format(curDate);
    }
}
