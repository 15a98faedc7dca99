/*
 * Shows the current user's profile as a list of label and value rows built from a reply bean's
 * annotated public fields, and offers logout. getUserInfo posts a request with the user id and
 * user type, which are blank when nobody is logged in. The userinfoCall callback picks one of
 * three bean classes by the user type and passes the first record, or null, to showUserInfo.
 * showUserInfo either shows an error or login prompt, or inflates one row for each field that
 * carries MyUserInfoAnnot. Logout clears the stored and in-memory user and then goes through
 * updateUser, the same path an outside user change takes.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bases.BaseFragment;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;
import com.torrovel.beans.MyJZUserInfoJson;
import com.torrovel.beans.MyStuUserInfoJson;
import com.torrovel.beans.MyUserInfoJson;
import com.torrovel.beans.UserBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.torrovel.ui.scrollview.MyScrollView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.fragment_my_userinfo)
public class UserInfoFragment extends BaseFragment implements IUpdateUser {
    public static final Fragment getInstan() {
        Fragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(R.id.my_userinfoLayout)
    LinearLayout userinfoLayout;

    @ViewInject(R.id.userinfo_notdata)
    TextView userinfo_notdata;


    @ViewInject(R.id.my_seting_item4)
    LinearLayout my_seting_item4;

    @ViewInject(R.id.my_userinfoScroll)
    MyScrollView my_userinfoScroll;

    Applica mApp = (Applica) Applica.getInstance();
    protected EventBus mBus = mApp.mBus;

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        getUserInfo();

        // The status label acts as a button: it starts login when nobody is logged in, and
        // otherwise retries the profile request.
        userinfo_notdata.setOnClickListener(view -> {
            if (mApp.getLoginUser() == null) {
                mApp.login();
            } else getUserInfo();
        });

        // Clears the saved user and the application's user, then refreshes. getLoginUser should
        // then be null, so updateUser shows the login prompt instead of making a request.
        rootView.findViewById(R.id.my_seting_item4).setOnClickListener(view -> {
            SpUtil.setUser("");
            mApp.setUser(null);
            updateUser(mApp.getLoginUser());
        });

    }

    Object[] userinfoParams = new Object[]{"", ""};

    boolean getUserinfo = false;

    public void getUserInfo() {
        // A blank user id or blank user type counts as logged out: the label shows the login
        // prompt and both parameters are blanked. The request below is still sent in that case.
        if ("".equals(mApp.getLoginUserId()) || "".equals(mApp.getUserType())) {
            userinfo_notdata.setText(getResources().getString(R.string.login_msg));
            userinfoParams[0] = "";
            userinfoParams[1] = "";
        } else {
            // Shows a loading text until the callback replaces the view contents.
            userinfo_notdata.setText("加载中...");
            userinfoParams[0] = mApp.getLoginUserId();
            userinfoParams[1] = mApp.getUserType();
        }
        new API.getUserInfo(userinfoParams).sendRequestPost(userinfoCall);

    }

    AbsCallback<String> userinfoCall = new AbsCallback<String>() {

        @Override
        public void onFinished() {
            Object userInfo = null;
            if (getIsSucces()) {
                // The user type string decides which bean class parses the reply. Type "3" uses
                // MyUserInfoJson, "2" uses MyStuUserInfoJson, and any other value, including
                // blank, uses MyJZUserInfoJson. Only the first element of data is used.
                if ("3".equals(mApp.getUserType())) {
                    MyUserInfoJson json = getJsonBean(MyUserInfoJson.class);
                    if (ModelUtils.isNotNull(json) && ModelUtils.isNotNull(json.data) && json.data.size() > 0)
                        userInfo = json.data.get(0);
                } else if ("2".equals(mApp.getUserType())) {
                    MyStuUserInfoJson json = getJsonBean(MyStuUserInfoJson.class);
                    if (ModelUtils.isNotNull(json) && ModelUtils.isNotNull(json.data) && json.data.size() > 0)
                        userInfo = json.data.get(0);
                } else {
                    MyJZUserInfoJson json = getJsonBean(MyJZUserInfoJson.class);
                    if (ModelUtils.isNotNull(json) && ModelUtils.isNotNull(json.data) && json.data.size() > 0)
                        userInfo = json.data.get(0);
                }
            }
            showUserInfo(userInfo);
        }
    };

    public void showUserInfo(Object userObj) {
        // Resets the view on every call: old rows are removed, the scroll area and logout row are
        // shown, and the status label is hidden until a branch below needs it.
        userinfoLayout.removeAllViews();
        userinfo_notdata.setVisibility(View.GONE);
        my_userinfoScroll.setVisibility(View.VISIBLE);
        my_seting_item4.setVisibility(View.VISIBLE);
        // A null record means the request failed or returned nothing. The label shows a
        // tap-to-retry error, but if no user is logged in it shows the login prompt instead and
        // hides the profile area and the logout row.
        if (userObj == null) {
            userinfo_notdata.setText("获取用户信息异常,点击重试!");
            userinfo_notdata.setVisibility(View.VISIBLE);
            if (mApp.getLoginUser() == null) {
                userinfo_notdata.setText(getResources().getString(R.string.login_msg));
                my_userinfoScroll.setVisibility(View.GONE);
                my_seting_item4.setVisibility(View.GONE);
            }
            return;
        }

        // Only public fields are read, through getFields, and the row order comes from
        // MyUserInfoJson.MyUserInfo.DataSort whichever of the three bean classes the record
        // belongs to.
        Field[] fields = MyUserInfoJson.MyUserInfo.DataSort(userObj.getClass().getFields());

        for (int i = 0; i < fields.length; i++) {

            Annotation annot = fields[i].getAnnotation(MyUserInfoAnnot.class);
            // Fields without MyUserInfoAnnot get no row. The annotation supplies the row label and
            // whether the top divider is shown.
            if (annot instanceof MyUserInfoAnnot) {
                TextView showName;
                TextView showText;
                ImageView showLogo;
                View lineTopLay;
                View itemLay = View.inflate(getContext(), R.layout.item_myuserinfo, null);
                try {
                    MyUserInfoAnnot userAnnot = (MyUserInfoAnnot) annot;
                    lineTopLay = itemLay.findViewById(R.id.item_myUserinfoLineTop);
                    itemLay.findViewById(R.id.item_myUserinfoLineBut);
                    showName = (TextView) itemLay.findViewById(R.id.item_myuserinfoName);
                    showText = (TextView) itemLay.findViewById(R.id.item_myuserinfoText);
                    showLogo = (ImageView) itemLay.findViewById(R.id.item_myuserinfoLogo);
                    showName.setText(userAnnot.name());
                    // A null field value shows "--"; any other value is shown as its trimmed
                    // toString text.
                    showText.setText(fields[i].get(userObj) == null ? "--" : fields[i].get(userObj).toString().trim());
                    if (userAnnot.isTop()) lineTopLay.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userinfoLayout.addView(itemLay);
            }
        }

    }

    @Override
    public void updateUser(UserBean.UserInfo userInfo) {
        // Without a logged-in user this goes straight to the login-prompt branch of showUserInfo
        // with no request; otherwise the profile is fetched again.
        if (mApp.getLoginUser() == null) {
            showUserInfo(null);
        } else getUserInfo();
    }
}
