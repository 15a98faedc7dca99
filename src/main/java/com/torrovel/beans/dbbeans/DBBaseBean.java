package com.torrovel.beans.dbbeans;

import com.framework.xutils.db.annotation.Column;

public class DBBaseBean {

    public DBBaseBean() {

    }

    /**
     * Primary key shared by every table bean; autoGen leaves it to the database.
     */
    @Column(name = "thisID", isId = true, autoGen = true)
    public int thisID;
}
