/*
 * Settings page of the third tab: it shows the app version, cache size, last login address and an
 * update badge, plus two switches whose states are loaded from and saved to the server. The states
 * last confirmed by the server are kept in pushCurr and shiwuCurr so a failed save can roll the
 * switches back. Cache reading and clearing first request storage permissions through the host
 * activity and do the file work on a background task. Login state decides which items are visible,
 * and logout or a user change reloads visibility and switch states.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseFragment;
import com.bases.baseinterface.IBaseActivity;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.Event;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.x;
import com.iflytek.autoupdate.UpdateType;
import com.permission.AcpListener;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.loginlog.LoginLogActivity;
import com.torrovel.beans.LoginLogBean;
import com.torrovel.beans.SetingJson;
import com.torrovel.beans.UserBean;
import com.torrovel.beans.dbbeans.GetSetingJson;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.torrovel.ui.dialog.PublicDialog;
import com.torrovel.ui.switchbutton.SlideSwitch;
import com.utils.OutherUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.fragment_my_seting)
public class SetingFragment extends BaseFragment implements IUpdateUser{
    @ViewInject(R.id.push_switch)
    SlideSwitch push_switch;
    @ViewInject(R.id.shiwu_switch)
    SlideSwitch shiwu_switch;

    /**
     * Storage permissions requested before the cache size is read or the cache is cleared.
     */
    final String[] primss = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @ViewInject(R.id.my_seting_loginAddress)
    TextView my_seting_loginAddress;
    @ViewInject(R.id.version_name)
    TextView version_name;
    @ViewInject(R.id.version_cache)
    TextView version_cache;
    @ViewInject(R.id.getSetingLayout)
    LinearLayout getSetingLayout;

    public static final Fragment getInstan() {
        SetingFragment fragment = new SetingFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    Applica mApp = (Applica) Applica.getInstance();
    protected EventBus mBus = mApp.mBus;

    /**
     * Last switch states confirmed by the server; seting restores the switches to these when a
     * save fails.
     */
    boolean pushCurr = false;
    boolean shiwuCurr = false;
    @Override
    public void init() {
        version_name.setText(OutherUtils.getVersionName(getContext()));
        push_switch.setShapeType(2);
        shiwu_switch.setShapeType(2);
        // Snapshot taken before the server load, so a save attempted before getStutis returns
        // still has a rollback target.
        pushCurr = push_switch.getIsOpen();
        shiwuCurr = shiwu_switch.getIsOpen();
        getStutis();
        checkLogin();
        // Logout clears the stored and in-memory user, then updateUser re-runs checkLogin and
        // getStutis for the logged-out state.
        rootView.findViewById(R.id.my_seting_item4).setOnClickListener(view -> {
            //注销
            SpUtil.setUser("");
            mApp.setUser(null);
            updateUser(mApp.getLoginUser());
        });
        // Open and close both call seting, which reads the switch's new state itself to choose "1"
        // or "0".
        push_switch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                seting(API.setting.PUST_TYPE);
            }

            @Override
            public void close() {
                seting(API.setting.PUST_TYPE);
            }
        });
        shiwu_switch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                seting(API.setting.SW_TYPE);
            }

            @Override
            public void close() {
                seting(API.setting.SW_TYPE);
            }
        });
        checkUpdateApk();
    }

    /**
     * Shows a placeholder, computes the size on a background task and posts the formatted text
     * back for the UI. If permission is denied it shows "--" instead.
     */
    private void updateCacheShow(TextView version_cache) {
        IBaseActivity iba = (IBaseActivity) getContext();
        iba.requestPermission(primss, new AcpListener() {
            @Override
            public void onGranted() {
                version_cache.setText("读取中");
                x.task().run(()->{
                    long size = getDirSize();
                    String sizeStr = OutherUtils.getDownSeep(0,size,OutherUtils.DW_X.DW_bit);
                    x.task().post(()->{
                        version_cache.setText(sizeStr);
                    });
                });
            }

            @Override
            public void onDenied(List<String> permissions) {
                version_cache.setText("--");
            }
        });
    }

    /**
     * After permission and a confirmation dialog, deletes the cache on a background task behind a
     * progress dialog. It then closes the dialog and re-reads the size so the shown value reflects
     * the deletion; denial only toasts.
     */
    private void delMyCache() {
        IBaseActivity iba = (IBaseActivity) getContext();
        iba.requestPermission(primss, new AcpListener() {
            @Override
            public void onGranted() {
                iba.getSelectDialog("提示", "是否清除缓存?\n(包括已缓存的图片、日志等)", view -> {
                    PublicDialog dialog = new PublicDialog(getContext());
                    dialog.show("清除缓存...");
                    x.task().run(()->{
                        DeleteCache.delCache(iba);
                        x.task().post(()->{
                            dialog.cancel();
                            updateCacheShow(version_cache);
                        });
                    });
                }).build();
            }

            @Override
            public void onDenied(List<String> permissions) {
                iba.toast("权限申请被拒绝!");
            }
        });
    }

    private long getDirSize() {
        return DeleteCache.getDirSize((IBaseActivity) getContext());
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    /**
     * Shows the loading layout, asks the server for the user's switch states and applies each
     * record. TYPE "1" is the push switch and "2" the shiwu switch; STATE "0" is off and "1" on,
     * and other values leave the switch alone.
     */
    public void getStutis(){
        getSetingLayout.setVisibility(View.VISIBLE);
        Object [] params = {mApp.getLoginUserId()};
        new API.getSettingPush(params).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                GetSetingJson json = getJsonBean(GetSetingJson.class);
                // For example, records {TYPE "1", STATE "0"} and {TYPE "2", STATE "1"} turn push
                // off and shiwu on; a null or empty list changes neither.
                if (ModelUtils.isNotNull(json) && ModelUtils.isNotNull(json.data) && json.data.size() > 0) {
                    for (int i = 0;i < json.data.size();i++) {
                        GetSetingJson.SetingStatus ss = json.data.get(i);
                        if("1".equals(ss.TYPE)) {
                            if ("0".equals(ss.STATE)) {
                                push_switch.setState(false,false);
                            } else   if ("1".equals(ss.STATE)) {
                                push_switch.setState(true,false);
                            }
                        }  if("2".equals(ss.TYPE)) {
                            if ("0".equals(ss.STATE)) {
                                shiwu_switch.setState(false,false);
                            } else   if ("1".equals(ss.STATE)) {
                                shiwu_switch.setState(true,false);
                            }
                        }
                    }
                }
                // Snapshots are taken whatever the response held, so a later rollback returns to
                // what is on screen now.
                pushCurr = push_switch.getIsOpen();
                shiwuCurr = shiwu_switch.getIsOpen();
                // The loading layout is hidden in every outcome of the callback.
                getSetingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        // Each resume refreshes the cache size and login address; null is enough because
        // updateLoginAddress reads the login log itself.
        super.onResume();
        updateCacheShow(version_cache);
        updateLoginAddress(null);
    }

    @Override
    public void updateUser(UserBean.UserInfo user) {
        // Calls made before the view exists do nothing. The argument is not read, since checkLogin
        // and getStutis use the app's login state.
        if (rootView != null) {
            checkLogin();
            getStutis();
        }
    }
    LoginLogBean loginLog = null;
    public void updateLoginAddress(LoginLogBean bean) {
        if (rootView != null) {
            my_seting_loginAddress.getText().toString();
            List<LoginLogBean> loginLogBeanList = LoginLogActivity.getList(mApp);
            // Takes the last entry of the login log as the latest; a null or empty list leaves the
            // shown address unchanged.
            loginLog = (loginLogBeanList!=null && loginLogBeanList.size() > 0) ? loginLogBeanList.get(loginLogBeanList.size() - 1) : null;
            if (loginLog != null) {
                my_seting_loginAddress.setText(loginLog.address);
            }
        }
    }
    private void checkUpdateApk() {

        // The result is posted to the app handler. Code 0 with info shows the update badge unless
        // the type is NoNeed, which hides it; any other result leaves the badge as it was.
        mApp.autoUpdate(true, (code, info)->{
            mApp.handler.post(()->{
                if (code == 0 && info != null) {
                    if (info.getUpdateType() != UpdateType.NoNeed) {
                        rootView.findViewById(R.id.my_uinfoUpdateLogo).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.my_uinfoUpdateLogo).setVisibility(View.GONE);
                    }
                }
            });
        });
    }

    @Event(value = {R.id.my_seting_item0,R.id.my_seting_item1,R.id.my_seting_item2,R.id.my_seting_item3
            ,R.id.my_seting_itemNew1,R.id.my_seting_itemNew2,R.id.my_seting_itemNew3,R.id.my_seting_itemNew4})
    private void itemClick(View view) {
        // Ids bound above without a case here do nothing in this method.
        switch (view.getId()) {
            case R.id.my_seting_item2:
                //版本更新
                mApp.autoUpdate(true, null);
                break;
            case R.id.my_seting_itemNew1:
                //清除缓存
                delMyCache();
                break;
            case R.id.my_seting_itemNew3:
                BaseActivity.Toast("登录地点: 0米范围");
                break;
            // After the warning dialog, opens the system app-details screen for this package,
            // where the user can clear its data.
            case R.id.my_seting_itemNew4:
                //清除所有数据
                Intent it = new Intent();
                it.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                it.setData(Uri.fromParts("package", getContext().getPackageName(), null));

                ((IBaseActivity) getContext()).getSelectDialog("警告","将会清除程序所有数据,是否继续?",view1 -> {
                    toActivity(it,0);
                }).build();
                break;
        }
    }
    /**
     * Hides the two login-only items when nobody is logged in and shows them otherwise; returns
     * whether a user is logged in.
     */
    private boolean checkLogin() {
        if (mApp.getLoginUser() == null) {
            rootView.findViewById(R.id.my_seting_item0).setVisibility(View.GONE);
            rootView.findViewById(R.id.my_seting_itemNew3).setVisibility(View.GONE);
            return false;
        } else {
            rootView.findViewById(R.id.my_seting_item0).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.my_seting_itemNew3).setVisibility(View.VISIBLE);
            return true;
        }
    }
    /**
     * Sends one switch's new state with params user id, type ("1" push, "2" shiwu) and state ("1"
     * open, "0" closed). For example, turning shiwu on sends {id, "2", "1"}; an unknown setType
     * leaves both empty.
     */
    public void seting(int setType) {
        PublicDialog pd = new PublicDialog(getContext());
        Object[] params = {mApp.getLoginUserId(),"",""};

        if (setType == API.setting.PUST_TYPE){
            params[1] = "1";
            if (push_switch.getIsOpen())
                params[2] = "1";
            else
                params[2] = "0";
        } else if (setType == API.setting.SW_TYPE) {
            params[1] = "2";
            if (shiwu_switch.getIsOpen())
                params[2] = "1";
            else
                params[2] = "0";
        }
        pd.show("更新设置...");
        new API.setting(params).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                // On a successful response whose result is true, only the changed switch's
                // snapshot advances. Otherwise both switches return to their snapshots and a toast
                // shows the server message or a network error.
                if (getIsSucces()) {
                    SetingJson json = getJsonBean(SetingJson.class);
                    if (ModelUtils.isNotNull(json) && json.result) {
                        if (setType == API.setting.PUST_TYPE) {
                            pushCurr = push_switch.getIsOpen();
                            if (push_switch.getIsOpen()) {

                            } else {

                            }
                        } else if (setType == API.setting.SW_TYPE) {
                            shiwuCurr = shiwu_switch.getIsOpen();
                            if (shiwu_switch.getIsOpen()) {

                            } else {

                            }
                        }
                    } else {
                        push_switch.setState(pushCurr,false);
                        shiwu_switch.setState(shiwuCurr,false);
                        BaseActivity.Toast("设置未完成("+(json != null ? json.msg : "")+")");
                    }
                } else {
                    push_switch.setState(pushCurr,false);
                    shiwu_switch.setState(shiwuCurr,false);
                    BaseActivity.Toast("网络请求异常");
                }
                // The progress dialog is closed on every path.
                pd.cancel();
            }
        });
    }
}
