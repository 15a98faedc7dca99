/*
 * Declares the view, model and presenter roles of the first navigation tab. The model starts
 * requests that report to an AbsCallback and return a Cancelable. The presenter turns the results
 * into banner and app lists and pushes them to the view through setBannerList and updateMyApp.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.BannerBean;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;
import com.ui.banner.ConvenientBanner;

import java.util.List;

public interface NavTab0Contract {
    interface NavTab0View extends IBaseView{
        void setBannerList(List<BannerBean> bannerList);
        void itemClick(int position);
        void bannerPagerChanageListener(int position);
        void updateMyApp(List<AppItem> list);
    }
    abstract class NavTab0Modle extends BaseAbsModel{
        /**
         * The params array is handed to the request as given.
         */
        abstract Callback.Cancelable getBaners(AbsCallback<String> callback, Object[] params);//获取banner
        abstract Callback.Cancelable getMyApp(AbsCallback<String> callback,Object[] params);//获取我得应用
    }
    abstract class NavTab0Presenter extends BasePresenter<NavTab0Modle, NavTab0View>{
        abstract void getBannerList(Object[] params);
        abstract void setBannerOptions(ConvenientBanner convenientBanner);
        abstract void getMyApps(Object[] params);
        /**
         * Left empty so implementations need not override it.
         */
        @Override
        public void onStart() {
        }
    }
}
