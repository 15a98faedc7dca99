/*
 * Keeps and shows a per-user login history stored in the local database. getIP2Address fetches a
 * record with ip, address and date fields from the server and stores its ip on the application.
 * When user info is given, it also saves the record under that user, first dropping one row once
 * 50 or more are stored, and then posts the record on the app's event bus. getList reads the
 * current login user's rows, and the activity shows them in a list once, when it opens.
 */
package com.torrovel.activitys.loginlog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.framework.xutils.DbManager;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.ex.DbException;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.beans.LoginLogBean;
import com.torrovel.beans.UserBean;
import com.torrovel.configs.API;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.OutherUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_login_log)
public class LoginLogActivity extends BaseActivity {
    /**
     * Limit on stored rows for one user. Reaching it makes getIP2Address delete a row before
     * saving.
     */
    public final static int LOGIN_COUNT=50;
    @ViewInject(R.id.title_bar)
    View title_bar;
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.loginlog_list)
    RecyclerView loginlog_list;

    final List<LoginLogBean> logList=new ArrayList<>();
    RecyclerAdapter<LoginLogBean> mAda=null;
    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    protected void initAfter() {
        setScreen(title_bar);
        back.setOnClickListener(v->finish(true));
        title.setText("登录日志");
        // The list is read once here, and this activity does not reload it when later records are
        // saved.
        logList.addAll(getList(mApplica));
        mAda=new RecyclerAdapter<LoginLogBean>(this,logList,new int[]{R.layout.item_loginlog}){
            @Override
            protected void convert(RecyclerAdapterHelper helper, LoginLogBean item) {
                helper.setText(R.id.loginlog_item,item.address);
                helper.setText(R.id.loginlog_itemTime,item.date);
            }
        };
        loginlog_list.setLayoutManager(new LinearLayoutManager(this));
        loginlog_list.setAdapter(mAda);
    }
    /**
     * base only supplies the login user id and must be an Applica; the database comes from the
     * global application instance. A database error is swallowed and yields an empty list.
     */
    public static List<LoginLogBean> getList(BaseApplication base){
        DbManager db=BaseApplication.getInstance().getDbManager();
        final List<LoginLogBean> list=new ArrayList<>();
        try {
             // Only rows whose userID equals the current login user id are returned.
             List<LoginLogBean> sList=db.selector(LoginLogBean.class).where("userID","=",((Applica) base).getLoginUserId()).orderBy("id",false).findAll();
            if(sList!=null&&sList.size()>0){
                list.addAll(sList);
            }
        } catch (DbException e) { }
        return list;
    }

    public final static void getIP2Address(UserBean.UserInfo userInfo){
        // With no network connection, nothing is requested and WIP keeps its previous value.
        if(!OutherUtils.checkNetwork(BaseApplication.getInstance())){
            return;
        }
        new API.getIP2Address(new Object[0]).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                LoginLogBean bean=getJsonBean(LoginLogBean.class);
                // The ip is stored even when userInfo is null; only saving to the log needs a
                // user.
                if(bean!=null)
                    ((Applica) BaseApplication.getInstance()).WIP=bean.ip;
                if(bean!=null&&userInfo!=null){
                    DbManager db=BaseApplication.getInstance().getDbManager();
                    try {
                        List<LoginLogBean> list=getList(BaseApplication.getInstance());
                        LoginLogBean delBean=null;
                        // When 50 or more rows exist, the first row in getList's order is removed,
                        // so a full log of 50 stays at 50 after the save.
                        if(list.size()>=LOGIN_COUNT){
                            delBean=list.get(0);
                        }
                        if(delBean!=null){
                            db.delete(delBean);
                        }
                        // Tags the record with userInfo's id so that getList finds it for that
                        // user.
                        bean.userID=userInfo.userId;
                        db.saveOrUpdate(bean);
                        ((Applica) BaseApplication.getInstance()).mBus.post(bean);
                    } catch (DbException e) { }
                }
            }
        });
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
