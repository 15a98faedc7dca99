/*
 * Transition screen shown after launch. Once the base activity has been set up, it opens
 * MainActivity; it requests no runtime permissions.
 */
package com.torrovel.activitys.useronlinecheck;

import com.bases.BaseActivity;
import com.torrovel.activitys.main.MainActivity;

/**
 * 启动页之后的过渡界面: 进入主界面并关闭自己
 */
public class UserOnlineCheckActivity extends BaseActivity {

    @Override
    protected void initAfter() {
        toActivity(MainActivity.class, 1);
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }
}
