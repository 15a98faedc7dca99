/*
 * Callback contract for fragments that refresh when the login user changes.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import com.torrovel.beans.UserBean;

public interface IUpdateUser {
    void updateUser(UserBean.UserInfo userInfo);
}
