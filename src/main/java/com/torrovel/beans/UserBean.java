/*
 * User lookup response: status fields plus an array of user records with id, type and name.
 */
package com.torrovel.beans;

import com.torrovel.sbase.BaseBean;

public class UserBean extends BaseBean {

    public boolean result;
    public int code;
    public String msg;

    public UserInfo[] data;

    public static class UserInfo {
        public String userId;
        public String employeeType;
        public String userName;
        /**
         * Starts false unless set after parsing.
         */
        public boolean userLoaclCheck = false;
    }
}
