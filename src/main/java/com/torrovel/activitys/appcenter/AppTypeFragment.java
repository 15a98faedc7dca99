/*
 * Shows one app category as a paged, pull-to-refresh list, fetched by POST with the category's
 * GROUPID, the login user id and the user type. getNetData sends the request from an offset, and
 * its callback hands the parsed items to updateList. updateList resets or extends appList, then
 * passes it through updateType to the adapter, filtered or not by the isShowAll flag. The fragment
 * registers on the app's event bus in init and unregisters in onDestroy, and an AppUpdate event
 * reloads the list from offset zero. Create it through getInstan so the category reaches init as
 * an argument.
 */
package com.torrovel.activitys.appcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseFragment;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.bumptech.glide.Glide;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.beans.AppBean;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.configs.API;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

//应用分类
@ContentView(R.layout.fragment_appcenter)
public class AppTypeFragment extends BaseFragment implements XRecyclerView.LoadingListener, IUpdateType {
    Applica mApp= (Applica) Applica.getInstance();

    int pagerSize=15;
    /**
     * Offset of the next page, equal to the number of items received since the last reset.
     * Example: a first load of 15 items sets it to 15, so load-more asks from 15, and an empty
     * page leaves it unchanged.
     */
    int startPos=0;
    public final static String APP_TYPE="apptype";
    public final static int LOAD_INIT=0;
    public final static int LOAD_RESH=1;
    public final static int LOAD_UP=2;
    @ViewInject(R.id.appCenter_list)
    XRecyclerView appCenter_list;
    @ViewInject(R.id.appCenter_notData)
    TextView notData;

    AppTypeJson.AppType type= null;
    String[] types=null;
    /**
     * Request arguments by index: 0 page size, 1 start offset, 2 category GROUPID, 3 login user
     * id, 4 user type. Slots 1, 3 and 4 are rewritten before every request.
     */
    Object[] params=new Object[]{pagerSize,0,"","",""};
    final List<AppItem> appList=new ArrayList<>();
    final List<AppItem> appInstanList=new ArrayList<>();
    RecyclerAdapter<AppItem> recAdapter=null;
    /**
     * When false, updateType shows only items whose DOWNLOAD is not 0. The flag is kept so that
     * each reload applies the same filter again.
     */
    boolean isShowAll=true;
    @Override
    public void onDestroy() {
        super.onDestroy();
        mApp.mBus.unregister(this);
    }
    public static final Fragment getInstan(AppTypeJson.AppType type){
        AppTypeFragment infor= new AppTypeFragment();
        Bundle bun=new Bundle();
        bun.putSerializable(APP_TYPE,type);
        infor.setArguments(bun);
        return infor;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        mApp.mBus.register(this);
        type= (AppTypeJson.AppType) getArguments().getSerializable(APP_TYPE);
        // init throws when the argument is missing, so the fragment must be built through
        // getInstan.
        if(type==null){
            throw new NullPointerException("抱歉，应用类型丢失");
        }
        params[2]=type.GROUPID;
        params[4]=mApp.getUserType();
        appCenter_list.setLoadingListener(this);
        appCenter_list.setLayoutManager(new LinearLayoutManager(getContext()));
        appCenter_list.setRefreshProgressStyle(25);
        appCenter_list.setLoadingMoreProgressStyle(4);
        appCenter_list.setEmptyView(notData);

        recAdapter=new RecyclerAdapter<AppItem>(getContext(),appList,
                new int[]{R.layout.item_appcenter_app}){
            @Override
            protected void convert(RecyclerAdapterHelper helper, AppItem appItem) {
                String icon=API.BASE_URL+appItem.APPHEADIMG;
                helper.setText(R.id.item_appcenter_name,"名称:"+appItem.APPNAME);
                helper.setText(R.id.item_appcenter_content,"描述:"+appItem.APPDETAIL);
                // Items that fail AppItem.checkApp keep the button's space but hide it, using
                // INVISIBLE rather than GONE.
                if(AppItem.checkApp(appItem)) {
                    helper.getView(R.id.item_appcenter_down).setVisibility(View.VISIBLE);
                    if (appItem.DOWNLOAD == 0) {
                        helper.setText(R.id.item_appcenter_down,"下载");
                    } else {
                        helper.setText(R.id.item_appcenter_down,"卸载");
                    }
                }else{
                    helper.getView(R.id.item_appcenter_down).setVisibility(View.INVISIBLE);
                }
                Glide.with(context)
                        .load(icon)
                        .into((ImageView) helper.getView(R.id.item_appcenter_logo));
                // The click handler reads the item back from this tag.
                helper.getView(R.id.item_appcenter_down).setTag(appItem);
                helper.getView(R.id.item_appcenter_down).setOnClickListener(v -> {
                    AppItem app= (AppItem) v.getTag();
                    // DOWNLOAD 0 matches the download label, so the click adds the app; any other
                    // value matches the uninstall label and removes it.
                    if(app.DOWNLOAD==0){
                        AppItem.addApp(AppTypeFragment.this.getContext(),app);
                    }else{
                        AppItem.delApp(AppTypeFragment.this.getContext(),app);
                    }
                });
                helper.getItemView().setOnClickListener(v -> {
                });
                MyAppAdapter.setItemColor(helper.getView(R.id.item_appcenter_logo),appItem);
            }
        };
        appCenter_list.setAdapter(recAdapter);
        getNetData(LOAD_INIT);
        notData.setOnClickListener(v->{
            notData.setText("加载中...");
            getNetData(LOAD_RESH);
        });
    }

    @Subscribe
    public void updateData(AppUpdate update){
        // Reloads through the app's handler rather than on the thread that posted the event.
        mApp.handler.post(()->getNetData(LOAD_RESH));
    }

    public void updateList(List<AppItem> list,int loadType){
        // Both spinners are stopped whatever the load type, so an empty or failed response still
        // ends the refresh or load-more animation.
        appCenter_list.loadMoreComplete();
        appCenter_list.refreshComplete();
        startPos+=list.size();
        if(loadType==LOAD_INIT||loadType==LOAD_RESH){
            appList.clear();
            // An empty first page or refresh leaves appList empty, so the empty view shows this
            // text in place of the loading text set on retry.
            if(list.size()==0){notData.setText("没有数据");}
        }
        if(loadType==LOAD_UP){
            if(list.size()==0){
                BaseActivity.Toast("这会儿没有更多数据~");
            }
        }
        appList.addAll(list);
        // Pushes appList to the adapter through the current filter instead of adding the items
        // directly.
        updateType(isShowAll);
    }
    public void getNetData(int type){
        int start=startPos;
        // A fresh load or a refresh asks from offset 0 and resets startPos, so updateList counts
        // from there.
        if(type==LOAD_INIT||type==LOAD_RESH){//重置pos
            start=startPos=0;
        }
        params[3]=mApp.getLoginUserId();
        params[4]=mApp.getUserType();
        params[1]=start;
        new API.getApp(params).sendRequestPost(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<AppItem> list=new ArrayList<>();
                // A failed request, or a response with no data, still reaches updateList with an
                // empty list, so the loading state ends.
                if(getIsSucces()){
                    AppBean bean=getJsonBean(AppBean.class);
                    if(ModelUtils.isNotNull(bean)&&ModelUtils.isNotNull(bean.data)&&bean.data.size()>0){
                        list.addAll(bean.data);
                    }
                }
                updateList(list,type);
            }
        });
    }

    @Override
    public void onRefresh() {
        startPos=0;
        getNetData(LOAD_RESH);
    }

    @Override
    public void onLoadMore() {
        getNetData(LOAD_UP);
    }

    @Override
    public void updateType(boolean isShowAll) {
        this.isShowAll=isShowAll;
        try {
            if(!this.isShowAll){
                // Filtering works on a copy, so appList keeps every item for when isShowAll is
                // turned back on.
                List<AppItem> list=new ArrayList<>(appList);
                for(int i=0;i<list.size();i++){
                    if(list.get(i).DOWNLOAD==0){
                        list.remove(i);
                        // Steps back after a removal so the item shifted into slot i is checked
                        // too. Example: DOWNLOAD values [0, 1, 0] become [1].
                        i--;
                    }
                }
                recAdapter.replaceAll(list);
            }else{
                recAdapter.replaceAll(appList);
            }
        }catch (Exception e){}
    }
}
