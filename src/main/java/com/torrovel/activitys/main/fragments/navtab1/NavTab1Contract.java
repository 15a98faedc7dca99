/*
 * Groups the view, model and presenter types for the news tag screen: the presenter asks the model
 * for tags using a parameter array and hands the parsed list to the view.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

import java.util.List;

public interface NavTab1Contract {

    interface NavTab1View extends IBaseView {
        void updateUserTag(List<JsonTag.TagBean> list);
    }

    abstract class NavTab1Modle extends BaseAbsModel {

        /**
         * Returns a Cancelable so the caller can stop the request; the callback receives the raw
         * response string.
         */
        public abstract Callback.Cancelable getUserTag(AbsCallback<String> absCallback, Object[] params);
    }

    abstract class NavTab1Presenter extends BasePresenter<NavTab1Modle, NavTab1View> {
        /**
         * Nothing loads at start; loading happens only through explicit getUserTag calls.
         */
        @Override
        public void onStart() {
        }

        public abstract void getUserTag(Object[] params);
    }
}
