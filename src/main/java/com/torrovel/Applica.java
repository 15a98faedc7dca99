/*
 * Sets up process-wide services at startup and holds the signed-in user for the rest of the app.
 * onCreate installs crash handling, starts the X5 web core, creates the EventBus, and initialises
 * preferences, speech, the update manager and JPush. It then defers initUser by 50 ms. initUser
 * replays a cached user JSON from SpUtil through onOauthCallListener, which parses it, stores the
 * user with setUser, refreshes JPush tags and posts the user on mBus. The user getters return ""
 * rather than null when nobody is logged in, and setJPush and the network listener compare against
 * "".
 */
package com.torrovel;

import android.content.Context;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.x;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateType;
import com.iflytek.cloud.SpeechUtility;
import com.jingyun.oauthsdk.JingYunOauth;
import com.jingyun.oauthsdk.OnOauthCallListener;
import com.torrovel.activitys.loginlog.LoginLogActivity;
import com.torrovel.beans.UserBean;
import com.torrovel.beans.UserBean.UserInfo;
import com.torrovel.configs.API;
import com.torrovel.configs.AppConfig;
import com.torrovel.configs.DBConfig;
import com.torrovel.crash.CrashHelper;
import com.torrovel.sutils.AppRunInfo;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.utils.networkstatus.NetworkStatusBroadcast;
import com.utils.networkstatus.OnNetwordStatusListener;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class Applica extends BaseApplication {

    /**
     * Assigned only in initUser, and login() calls it directly, so login relies on the deferred
     * initUser having already run.
     */
    private JingYunOauth jingyunOauth = null;

    /**
     * 跨界面通讯
     */
    public EventBus mBus = null;
    /** 外网IP(登录日志查询所得) */
    public String WIP = "";

    /**
     * Schema version handed to the database config in initDbConfig, together with the upgrade
     * listener that DBConfig supplies.
     */
    private  static int DB_VERSTION = 11;

    NetworkStatusBroadcast networkStatus;

    @Override
    public void onCreate() {
        super.onCreate();

        CrashHelper.getInstance().init();

        initX5Web();

        // Must exist before initUser runs, because setUser and onOauthCallListener both post to
        // it.
        mBus = new EventBus();
        SpUtil.init(this);

        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        updManager = IFlytekUpdate.getInstance(this);
        JPushInterface.init(this);
        // Queues initUser on the base class handler after a 50 ms delay, so any cached login is
        // restored only after onCreate has returned.
        handler.postDelayed(() -> initUser(), 50);
    }

    /**
     * Assigned in onCreate; autoUpdate dereferences it, so autoUpdate cannot run before onCreate.
     */
    public IFlytekUpdate updManager;

    /**
     * 启动自动升级更新
     *
     * @param force          为true时强制检查更新
     * @param updateListener 更新回调，为null时使用默认提示
     */
    public void autoUpdate(boolean force, IFlytekUpdateListener updateListener) {

        // A null listener is replaced by a default. When code is 0 with info, it toasts for
        // UpdateType.NoNeed and otherwise shows the update dialog. Any other outcome toasts the
        // error code.
        if (updateListener == null) {

            updateListener = (code, info) -> {

                if (code == 0 && null != info) {
                    // 没有更新
                    if (info.getUpdateType() == UpdateType.NoNeed) {
                        BaseActivity.Toast("已经是最新版本！");
                        return;
                    }
                    updManager.showUpdateInfo(Applica.this, info);
                } else {
                    BaseActivity.Toast("请求更新失败！" + "\n" + "更新错误码：" + code);
                }
            };

        }

        // 调试模式
        updManager.setDebugMode(false);

        // 开启WIFI网络下自动提醒更新
        updManager.setParameter("update_wifi", "true");

        // 开启显示应用程序的图标
        updManager.setParameter("update_icon", "true");

        // 弹框提醒更新
        updManager.setParameter("update_style", "dialog");

        // force picks forceUpdate, otherwise autoUpdate, which runs under the parameters set just
        // above.
        if (force) {
            updManager.forceUpdate(this, updateListener);
        } else {
            updManager.autoUpdate(this, updateListener);
        }
    }

    private UserInfo user;

    public UserInfo getLoginUser() {
        return user;
    }

    /**
     * Stores the user, refreshes AppRunInfo's login state, re-registers JPush tags and posts on
     * mBus. Exceptions from the JPush or bus step are printed and swallowed, so the user stays set
     * either way. Returns this for chaining.
     */
    public Applica setUser(UserInfo user) {
        this.user = user;
        AppRunInfo.getInstan().updateLogin();
        try {
            setJPush();
            mBus.post(new UserInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The user id goes in as the only tag, and the alias argument is null. With no user the id is
     * "", so an empty tag set is sent.
     */
    public void setJPush() {
        String alias = getLoginUserId();
        Set<String> sets = new HashSet<>();
        if (!"".equals(alias)) {
            sets.add(alias);
        }
        JPushInterface.setAliasAndTags(getInstance(), null, sets);
    }

    /**
     * This getter and the two below return "" when there is no user or when the field is null, and
     * never return null.
     */
    public String getLoginUserId() {
        if (ModelUtils.isNotNull(user))
            return user.userId == null ? "" : user.userId;
        else
            return "";
    }

    public String getUserName() {
        if (ModelUtils.isNotNull(user))
            return user.userName == null ? "" : user.userName;
        else
            return "";
    }

    public String getUserType() {
        if (ModelUtils.isNotNull(user))
            return user.employeeType == null ? "" : user.employeeType;
        else
            return "";
    }

    /**
     * Only a non-null bean with result true and a non-empty data array sets the user, from element
     * 0. It also caches the raw JSON so initUser can replay it next launch. JPush is refreshed
     * regardless, and the user is posted whenever one is set, including a user from an earlier
     * call.
     */
    public OnOauthCallListener onOauthCallListener = json -> {
        UserBean bean = ModelUtils.json2Bean(json, UserBean.class);
        if (ModelUtils.isNotNull(bean)
                && bean.result
                && ModelUtils.isNotNull(bean.data)
                && bean.data.length > 0) {
            setUser(bean.data[0]);
            SpUtil.setUser(json);
        }
        setJPush();
        if (ModelUtils.isNotNull(user))
            mBus.post(user);
    };

    /**
     * Registers the listener first, then feeds any cached JSON straight into it, restoring the
     * previous session without calling login.
     */
    private void initUser() {
        JingYunOauth.init("YOUR_OAUTH_APP_ID");
        jingyunOauth = new JingYunOauth();
        jingyunOauth.setOnOauthListener(onOauthCallListener);
        String user = SpUtil.getUser();
        if (ModelUtils.isNotNull(user))
            onOauthCallListener.getUserInfo(user);
    }

    @Override
    public void initDbConfig() {
        // Builds the database only once, under AppConfig.APP_DATA_PATH with DB_VERSTION and
        // DBConfig's listeners. Later calls keep the existing dbManager.
        if (dbManager == null) {
            DBConfig conf = new DBConfig();
            conf.setDbDir(new File(AppConfig.APP_DATA_PATH))
                    .setDbVersion(DB_VERSTION)
                    .setDbName("torrovel" + "_20160718")
                    .setDbUpgradeListener(conf.getUpgrade())
                    .setTableCreateListener(conf.getTableCreate())
                    .setDbOpenListener(conf.getDbOpen());
            dbManager = x.getDb(conf);
            LoginLogActivity.getIP2Address(this.user);
        }
    }

    /**
     * With a user already set it only shows a toast. Otherwise it starts the OAuth login, whose
     * result comes back through the listener registered in initUser.
     */
    public void login() {
        if (ModelUtils.isNotNull(user)) {
            BaseActivity.Toast("已登录，无需重复登录");
        } else {
            jingyunOauth.login(getApplicationContext(), false);
        }
    }

    /**
     * Posts the current user id and name to the token API, each "" when logged out, and the
     * callback receives the response.
     */
    public static void getToaken(AbsCallback<String> callback) {
        Applica applica = (Applica) Applica.getInstance();
        Object[] params = new Object[]{applica.getLoginUserId(), applica.getUserName()};
        new API.gettoken(params).sendRequestPost(callback);
    }

    @Override
    public void initNetStatusChange() {
        // On each network change, the IP/address lookup runs only when both id and name are
        // non-empty. The broadcast object is then always posted on mBus.
        networkStatus = new NetworkStatusBroadcast(this, new OnNetwordStatusListener() {
            @Override
            public void updateStatus(NetworkStatusBroadcast networkstatus, NetworkInfo info, int type) {
                if (!"".equals(getLoginUserId()) && !"".equals(getUserName())) {
                    LoginLogActivity.getIP2Address(user);
                }
                mBus.post(networkStatus);
            }

            @Override
            public void updateNotNetwork(NetworkStatusBroadcast networkstatus) {
            }
        });
        networkStatus.registerReceiver();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here in attachBaseContext, before classes from secondary
        // dex files are loaded.
        MultiDex.install(this);
    }

    /**
     * The X5 core initialises asynchronously, and this callback only logs whether the X5 core
     * loaded.
     */
    private void initX5Web() {
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功
                Log.e(TAG, "webX5内核加载:" + (isX5Core ? "成功" : "失败"));
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), callback);
    }
}
