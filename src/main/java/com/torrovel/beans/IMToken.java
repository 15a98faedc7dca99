/*
 * Stores one chat token per user id in the IMToken table. The same class is also the parse target
 * for the token response, whose msg, result and code fields have no @Column. saveUpdate replaces
 * the stored row for a user, and getUserIMToken reads it back.
 */
package com.torrovel.beans;

import com.framework.xutils.DbManager;
import com.framework.xutils.db.Selector;
import com.framework.xutils.db.annotation.Column;
import com.framework.xutils.db.annotation.Table;
import com.framework.xutils.db.sqlite.WhereBuilder;
import com.framework.xutils.ex.DbException;
import com.torrovel.Applica;

import java.util.List;

/**
 * 融云 token
 */
@Table(name = "IMToken")
public class IMToken {


    /**
     * <p>
     * userID		:	用户ID
     * token		:	token
     */

    @Column(name = "tokID", isId = true)
    public int id;

    @Column(name = "userID")
    public String userID;
    @Column(name = "token")
    public String data;


    public String msg;
    public boolean result;
    public int code;


    /**
     * Deletes every existing row for the user, stamps the given user id on the token and saves it,
     * so the next lookup finds this token. Database errors are printed and swallowed.
     */
    public static void saveUpdate(IMToken token, String userid) {
        DbManager dbManager = Applica.getInstance().getDbManager();

        try {
            Selector selector = dbManager.selector(IMToken.class);
            selector.where("userID", "=", userid).or("userID", "=", "");
            selector.findAll();

            dbManager.delete(IMToken.class, WhereBuilder.b("userID", "=", userid));
            token.userID = userid;
            dbManager.saveOrUpdate(token);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row for the user, or null when none exists or the query fails.
     */
    public static IMToken getUserIMToken(String userid) {
        DbManager dbManager = Applica.getInstance().getDbManager();

        IMToken token = null;
        try {
            Selector selector = dbManager.selector(IMToken.class);
            selector.where("userID", "=", userid);
            List<IMToken> tokens = selector.findAll();
            if (tokens != null && tokens.size() > 0) {
                token = tokens.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return token;
    }

}
