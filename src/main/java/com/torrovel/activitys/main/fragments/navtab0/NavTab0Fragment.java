/*
 * Shows the first navigation tab: a rotating banner and a draggable grid of the user's apps. Both
 * are loaded through the presenter in init and reloaded on event-bus events for network status,
 * user info and app updates. The presenter calls back into setBannerList and updateMyApp.
 * updateMyApp builds the drag-and-drop adapter stack on its first call and only refreshes it after
 * that. The lifecycle methods start and stop banner turning, and tear down the drag manager,
 * adapters and bus registration.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.bases.baseinterface.IBaseActivity;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.melnykov.fab.FloatingActionButton;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.appcenter.AppCenterActivity;
import com.torrovel.activitys.main.IPrompt;
import com.torrovel.activitys.main.fragments.navtab0.banner.SBannerHoder;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppProvider;
import com.torrovel.activitys.systemmessage.SystemMsgActivity;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.BannerBean;
import com.torrovel.beans.UserBean;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.provider.AbstractDataProvider;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.ui.banner.ConvenientBanner;
import com.ui.guideview.command.CommandBean;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav0)
public class NavTab0Fragment extends SBaseFragment<NavTab0PresenterImpl, NavTab0ModleImpl> implements NavTab0Contract.NavTab0View, IPrompt {
    /**
     * Factory that returns a new instance with an empty arguments bundle.
     */
    public static final Fragment  getInstan(){
        NavTab0Fragment instan = new NavTab0Fragment();
        Bundle bundle = new Bundle();
        instan.setArguments(bundle);
        return instan;
    }
    /**
     * title
     */
    private final String tit="首页";
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_Logo)
    ImageView titleLogo;
    @ViewInject(R.id.title_outher)
    ButtonRectangle outher;
    @ViewInject(R.id.title_outher_logo)
    ImageView outher_logo;
    @ViewInject(R.id.title_bar)
    View titleBar;

    @ViewInject(R.id.mainNav0_banner)
    ConvenientBanner<BannerBean> mainNav0_banner;
    @ViewInject(R.id.main_appGrid)
    RecyclerView main_appGrid;
    @ViewInject(R.id.mainNetworkNot)
    TextView mainNetworkNot;


    /**
     * drag
     */
    RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    RecyclerView.Adapter mWrappedAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Column count of the app grid, read in initDrag when the layout manager is built.
     */
    public static int     cols=3;
    List<BannerBean>      bannerList    = new ArrayList<>();
    Applica               mApp          = (Applica) BaseApplication.getInstance();
    List<AppItem>         appData       = new ArrayList<>();
    final Object[]        bannerParams  = new Object[]{};
    /**
     * Request parameters for the app list. Slot 2 holds the logged-in user id; it is taken when
     * the fragment is created and rewritten by updateUser and updateApp before each reload.
     */
    final Object[]        myAppParams   = new Object[]{Integer.MAX_VALUE, 0, mApp.getLoginUserId()};
    MyAppAdapter          appAdapter    = null;
    AbstractDataProvider  mProvider     = null;
    @ViewInject(R.id.main_fabButton)
    FloatingActionButton  main_fabButton;



    @Subscribe
    public void networkStatus(NetworkStatusBroadcast networkStatusBroadcast) {
        // Reloads banner and apps only while no apps are held and the broadcast reports a
        // non-empty network name, so a regained connection can fill an empty tab.
        if ((appData == null || appData.size() == 0)  && !"".equals(networkStatusBroadcast.getCurrNetworkName())) {
            mPresenter.getBannerList(bannerParams);
            mPresenter.getMyApps(myAppParams);
        }
    }
    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        mBus.register(this);
        setStatusBar(titleBar);
        // Both fetches are asynchronous; their results arrive later in setBannerList and
        // updateMyApp.
        mPresenter.getBannerList(bannerParams);
        mPresenter.getMyApps(myAppParams);
        main_fabButton.attachToRecyclerView(main_appGrid);
        back.setVisibility(View.INVISIBLE);
        title.setText(tit);
        title.setVisibility(View.INVISIBLE);
        titleLogo.setVisibility(View.VISIBLE);
        titleLogo.setImageResource(R.mipmap.title_logo);
        main_fabButton.setOnClickListener(v -> {
            toActivity(AppCenterActivity.class, 0);
        });
        outher.setVisibility(View.VISIBLE);
        outher_logo.setVisibility(View.VISIBLE);
        outher_logo.setImageResource(R.mipmap.my_tx);
        outher.setOnClickListener(view -> toActivity(SystemMsgActivity.class,0));
    }
    @Subscribe
    public void updateUser(UserBean.UserInfo userInfo){
        // Refreshes the user id slot before refetching, since the logged-in user may have changed.
        myAppParams[2] = mApp.getLoginUserId();
        mPresenter.getMyApps(myAppParams);
        showMenu();
    }
    @Subscribe
    public void updateApp(AppUpdate appUpdate){
        myAppParams[2] = mApp.getLoginUserId();
        mPresenter.getMyApps(myAppParams);
        showMenu();
    }
    private void showMenu(){
        // Posts through the application handler, so the button is shown on that handler's thread
        // whichever thread delivered the event.
        mApp.handler.post(()-> {
            main_fabButton.show(true);
        });
    }
    /**
     * Sets up the grid layout, the drag manager and the animator. It is called only from the first
     * updateMyApp, before the manager is attached to the grid.
     */
    private void initDrag() {
        mLayoutManager = new GridLayoutManager(getContext(), cols, GridLayoutManager.VERTICAL, false);
        main_appGrid.setLayoutManager(mLayoutManager);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
        // A drag starts only after a 750 ms long press, not on a plain move.
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mRecyclerViewDragDropManager.setLongPressTimeout(750);
        // setup animator (animator must be set before RecyclerViewDragDropManager#attachRecyclerView())
        RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();
        main_appGrid.setItemAnimator(animator);
    }
    /**
     * Keeps the drag manager and the adapter in the same move mode: swap when true, default when
     * false. updateMyApp starts in default mode.
     */
    private void updateItemMoveMode(boolean isDrag) {
        mRecyclerViewDragDropManager.setItemMoveMode(isDrag?RecyclerViewDragDropManager.ITEM_MOVE_MODE_SWAP:RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT);
        appAdapter.setmItemMoveMode(isDrag?RecyclerViewDragDropManager.ITEM_MOVE_MODE_SWAP:RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT);
    }

    @Override
    public void setBannerList(List<BannerBean> bannerList) {
        if(bannerList==null||bannerList.size()<=0){
            BaseActivity.Toast("未获取到轮播数据");
        }
        this.bannerList.clear();
        this.bannerList.addAll(bannerList);
        // Pages are built from the field copy, then the presenter applies the indicator, transform
        // and listener settings to the banner.
        mainNav0_banner.setPages( SBannerHoder.getCBViewHolderCreator(),this.bannerList);
        mPresenter.setBannerOptions(mainNav0_banner);
    }
    @Override
    public void itemClick(int position) {
        // Opens the banner link with its title in the web view activity; a banner with a null or
        // empty link does nothing. Navigation goes through the hosting context cast to
        // IBaseActivity.
        String url=bannerList.get(position).bannerUrl;
        if(url!=null&&!"".equals(url)){
            Intent intent =new Intent(getContext(),BWebViewActivity.class);
            IBaseActivity activity=null;
            if(getContext() instanceof IBaseActivity){
                activity= (IBaseActivity) getContext();
            }
            intent.putExtra("url",bannerList.get(position).bannerUrl);
            intent.putExtra("isTitle",true);
            intent.putExtra("title",bannerList.get(position).bannerTitle);
            activity.toActivity(intent,0);
            }
    }

    @Override
    public void bannerPagerChanageListener(int position) {

    }


    @Override
    public void updateMyApp(List<AppItem> data) {
        // netWorkStat shows the no-data label for a null or empty list and hides it otherwise. It
        // returns the same condition, so the toast appears only in the empty case.
        if (netWorkStat(data==null||data.size()<=0)) {
            BaseActivity.Toast("未获取到应用数据");
        }
        // appData is cleared and refilled in place rather than replaced, because the provider is
        // built from this list.
        appData.clear();
        appData.addAll(data);
        // The first call builds the stack: drag setup, provider over appData, adapter, and the
        // wrapped adapter on the grid. Only then is the manager attached, with its animator
        // already set in initDrag as attachRecyclerView requires. Later calls only notify the
        // wrapped adapter.
        if(appAdapter==null){
            initDrag();
            mProvider = new MyAppProvider(appData);
            appAdapter = new MyAppAdapter(mProvider);
            mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(appAdapter);
            main_appGrid.setAdapter(mWrappedAdapter);
            mRecyclerViewDragDropManager.attachRecyclerView(main_appGrid);
            ((MyAppProvider) mProvider).setmAdapter(mWrappedAdapter);
            main_appGrid.setFocusable(true);
            main_appGrid.setFocusableInTouchMode(true);
            updateItemMoveMode(false);
        }else{
            mWrappedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner pages turn every 6000 ms while the fragment is resumed; onPause stops them.
        mainNav0_banner.startTurning(6000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The drag manager is null until the first app list arrives and after onDestroy, so any
        // exception here is ignored and pausing goes on.
        try {
            mainNav0_banner.stopTurning();
            mRecyclerViewDragDropManager.cancelDrag();
        }catch (Exception e){
        }
    }


    @Override
    public void onDestroy() {
        // Tears down in order: release the drag manager, detach the animator and adapter from the
        // grid, and release the whole wrapper chain. Then it drops references and unregisters from
        // the bus before the superclass call.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (main_appGrid!= null) {
            main_appGrid.setItemAnimator(null);
            main_appGrid.setAdapter(null);
            main_appGrid= null;
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;
        mBus.unregister(this);
        super.onDestroy();
    }


    @Override
    public void prompt(List<CommandBean> commandBeanList) {
        CommandBean commandBean = new CommandBean(main_fabButton,  "添加应用", 0);
        commandBeanList.add(commandBean);
        commandBean = new CommandBean(main_appGrid, "我的应用", 0);
        commandBeanList.add(commandBean);
    }

    private boolean netWorkStat(boolean stat ){
        if(stat){
            mainNetworkNot.setVisibility(View.VISIBLE);

        }else{
            mainNetworkNot.setVisibility(View.GONE);
        }
        return stat;
    }
    /**
     * On a back key-down while appAdapter.checkUninstan() is true, it calls clsUninstan, passes
     * the provider's data to AppItem.moveFinish and consumes the key. Every other key or action
     * returns false, so normal handling goes on.
     */
    public View.OnKeyListener backlistener=(view,keyCode,event)->{
        if(event.getAction()== KeyEvent.ACTION_DOWN){
            if(keyCode==KeyEvent.KEYCODE_BACK){
                if(appAdapter.checkUninstan()){
                    appAdapter.clsUninstan();
                    AppItem.moveFinish((IBaseActivity) view.getContext(), ((MyAppProvider) appAdapter.getmProvider()).getmData());
                    return true;
                }
            }

        }
        return false;
    };
}
