/*
 * Describes one app tile and holds the static operations on the user's app set. checkApp filters
 * items by comparing APPTARGET with the logged-in user's type. addApp and delApp call the server
 * and show a progress dialog until the request finishes. On success they post an AppUpdate on the
 * application's event bus so listeners can add or remove the tile. orderMyApp sorts a list by
 * ORDERPOS, and moveFinish turns the current order into MyAppItemOrder records and sends them to
 * the server as JSON.
 */
package com.torrovel.beans;

import android.content.Context;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.bases.baseinterface.IBaseActivity;
import com.framework.xutils.common.AbsCallback;
import com.google.gson.Gson;
import com.torrovel.Applica;
import com.torrovel.beans.dbbeans.MyAppItemOrder;
import com.torrovel.configs.API;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.provider.AbstractDataProvider;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.dialog.PublicDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * app item  app Data
 */
public class AppItem extends AbstractDataProvider.Data<AppItem> {

    //2 web 3 native
    public int DOWNLOAD;

    //app id
    public String APPID;

    //app name
    public String APPNAME;

    //web url
    public String APPURL;

    //appdetail
    public String APPDETAIL;

    //image url
    public String APPHEADIMG;

    //"0" 全部显示 ；"1"  只在教师显示；"2，只在家长显示"；"3"，只在学生显示
    public String APPTARGET;


    /**
     * Sort key for orderMyApp and the position sent by moveFinish; new items start at 0.
     */
    public int ORDERPOS = 0;


    // " # 颜色 ！ 图片”
    public String APPBACKGROUD = "#";

    //是否没有安装到本地
    public boolean unInstan = false;

    /**
     * Both accessors return fields inherited from AbstractDataProvider.Data.
     */
    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    /**
     * 判断当前用户类型是否可以使用该应用
     *
     * @param item
     * @return
     */
    public static final boolean checkApp(AppItem item) {
        // A null item and a missing or empty APPTARGET both mean the app is not offered.
        if (item == null)
            return false;

        Applica mApp = (Applica) Applica.getInstance();
        String APPTARGET = item.APPTARGET;

        if (APPTARGET == null || "".equals(APPTARGET))
            return false;

        // Splits on commas without trimming, so "1, 3" yields " 3", which never equals a user
        // type.
        String[] apps = item.APPTARGET.split("[,]");
        //如果有一个可以  返回true
        for (int j = 0; j < apps.length; j++) {
            // Example: APPTARGET "1,3" passes for user type "3"; any "0" segment passes for every
            // user.
            if ("0".equals(apps[j]) || mApp.getUserType().equals(apps[j])) {
                return true;
            }
        }

        return false;
    }

    /**
     * 添加一个应用到桌面
     *
     * @param item
     */
    public static void addApp(Context context, final AppItem item) {

        final Applica mApp = (Applica) Applica.getInstance();

        // A logged-in user is required before anything is sent; otherwise only a toast appears.
        if (mApp.getLoginUser() == null) {
            BaseActivity.Toast("请登录后再试");
            return;
        }

        // The dialog is cancelled first in onFinished, so it closes on success and on failure
        // alike.
        final PublicDialog pd = new PublicDialog(context);
        pd.show("下载应用中...");
        // Request arguments are the logged-in user id followed by the app id.
        API.addApp addApp = new API.addApp(new Object[]{mApp.getLoginUserId(), item.APPID});
        addApp.sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                pd.cancel();
                // Two checks apply: the HTTP call itself must succeed, then the parsed body must
                // report result true.
                if (getIsSucces()) {
                    AddAppJson json = getJsonBean(AddAppJson.class);
                    if (ModelUtils.isNotNull(json) && json.result) {
                        //添加到同步列表中
                        addAppOrderDB(item);
                        //需要把刚添加的应用放到我的应用中
                        AppUpdate app = new AppUpdate(item, 0);
                        // Event code 0 marks an addition; delApp posts the same kind of event with
                        // 1 for removal.
                        mApp.mBus.post(app);
                    } else {
                        // Shows the server's msg when the body parsed, otherwise a fixed message.
                        BaseActivity.Toast(ModelUtils.isNotNull(json) ? json.msg : "下载应用,未完成");
                    }
                } else {
                    BaseActivity.Toast("下载应用,未完成");
                }
            }
        });

    }

    /**
     * 从桌面删除一个应用
     *
     * @param item
     */
    public static void delApp(Context context, final AppItem item) {

        final Applica mApp = (Applica) Applica.getInstance();

        if (mApp.getLoginUser() == null) {
            BaseActivity.Toast("请登录后再试");
            return;
        }

        final PublicDialog pd = new PublicDialog(context);
        pd.show("删除应用中");
        // Same argument order as addApp: user id, then app id.
        API.removeApp removeApp = new API.removeApp(new Object[]{mApp.getLoginUserId(), item.APPID});
        removeApp.sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                pd.cancel();
                //需要刷新App
                if (getIsSucces()) {
                    AddAppJson json = getJsonBean(AddAppJson.class);
                    if (ModelUtils.isNotNull(json) && json.result) {
                        //删除排序记录
                        delAppOrderDB(item);
                        //通知从我的应用中移除
                        AppUpdate app = new AppUpdate(item, 1);
                        // Posted only after the server confirms, so listeners never drop an app
                        // the server kept.
                        mApp.mBus.post(app);
                    } else {
                        BaseActivity.Toast(ModelUtils.isNotNull(json) ? json.msg : "删除应用,未完成");
                    }
                } else {
                    BaseActivity.Toast("删除应用,未完成");
                }
            }
        });

    }

    public static void addAppOrderDB(AppItem item) {
    }

    public static void delAppOrderDB(AppItem item) {
    }


    //按 ORDERPOS 排序应用
    public static List<AppItem> orderMyApp(List<AppItem> lists) {
        Applica.getInstance().getDbManager();

        // Sorts a copy, leaving the caller's list in its original order.
        List<AppItem> orderData = new ArrayList<>();
        ((Applica) Applica.getInstance()).getLoginUserId();
        orderData.addAll(lists);

        int len = orderData.size();
        // 两层循环实现冒泡排序
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < len - 1 - i; j++) {
                AppItem item1 = orderData.get(j);
                AppItem item2 = orderData.get(j + 1);
                // Swaps only on strictly greater, so items with equal ORDERPOS keep their relative
                // order. Example: positions [3,1,2] come out as [1,2,3].
                if (item1.ORDERPOS > item2.ORDERPOS) { // 相邻元素两两对比
                    orderData.set(j, item2);
                    orderData.set(j + 1, item1);
                }
            }
        }

        return orderData;
    }


    //已经有了
    public static boolean checkDB(List<MyAppItemOrder> lists, String APPID) {
        // Linear scan that returns true as soon as any stored record carries the same appid.
        for (int i = 0; i < lists.size(); i++) {
            MyAppItemOrder order = lists.get(i);
            if (order.appid.equals(APPID)) {
                return true;
            }
        }
        return false;
    }


    public static void moveFinish(IBaseActivity iba, List<AppItem> lists) {
        // One record per item, in list order, each tagged with the same user id and the item's
        // current ORDERPOS.
        List<MyAppItemOrder> lcls = new ArrayList<MyAppItemOrder>();

        String userId = ((Applica) Applica.getInstance()).getLoginUserId();

        for (int i = 0; i < lists.size(); i++) {
            MyAppItemOrder myAppItemOrder = new MyAppItemOrder();
            AppItem item = lists.get(i);
            myAppItemOrder.appid = item.APPID;
            myAppItemOrder.userid = userId;
            myAppItemOrder.orderPos = item.ORDERPOS;
            lcls.add(myAppItemOrder);
        }

        // Skips the server sync when the login user id is the empty string.
        if (!"".equals(((Applica) BaseApplication.getInstance()).getLoginUserId())) {
            synService(iba, lcls);
        }
    }

    private static void synService(IBaseActivity iba, List<MyAppItemOrder> lcls) {
        final PublicDialog pd = new PublicDialog(iba.getActivityView().getContext());
        pd.show("同步中...");
        // The whole order list travels as one JSON string argument.
        API.updateDesktop updateDesktop = new API.updateDesktop(new Object[]{new Gson().toJson(lcls)});
        updateDesktop.sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                // Only closes the dialog; the response is not inspected.
                pd.cancel();
            }
        });
    }

}
