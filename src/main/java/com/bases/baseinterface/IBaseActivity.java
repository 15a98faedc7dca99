package com.bases.baseinterface;

import android.content.Intent;
import android.view.View;

import com.bases.BaseActivity;
import com.permission.AcpListener;

/**
 * 界面基础操作(供Fragment、适配器、JS接口等调用所在的Activity)
 */
public interface IBaseActivity {

    /** 需要申请的权限 */
    String[] getPermissions();

    /** getPermissions()中的权限全部获得后调用 */
    void requestPermissionSuccess();

    /** 申请权限, 已全部授予时直接回调onGranted */
    void requestPermission(String[] permissions, AcpListener listener);

    /** 当前界面的根View */
    View getActivityView();

    void toast(String msg);

    /** @param type 1: 跳转后关闭当前界面; 0: 保留当前界面 */
    void toActivity(Class<?> cls, int type);

    /** @param type 1: 跳转后关闭当前界面; 0: 保留当前界面 */
    void toActivity(Intent intent, int type);

    /** 带返回结果的跳转, type同toActivity */
    void toActivityResult(int requestCode, int type, Intent intent);

    /** 关闭界面, isAnim为true时带退出动画 */
    void finish(boolean isAnim);

    /** 确认对话框, 点击确定时回调listener, 调用build()显示 */
    BaseActivity.SelectDialog getSelectDialog(String title, String msg, View.OnClickListener listener);
}
