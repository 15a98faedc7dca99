/*
 * Defines the view, model and presenter roles for a paged news list. The presenter asks the model
 * for a page and caches or restores it through the model. It then hands the items to the view
 * together with the load mode it was called with.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.JsonTag;
import com.torrovel.beans.dbbeans.DBNewsBean;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

import java.util.List;

public interface NewsContract {
    interface NewsView extends IBaseView {
        JsonTag.TagBean getTagType();
        void updateNewsList(List<JsonNewsBean.NewsItem> list, int isLoad);
        /**
         * Load modes pass from getNewsList back into updateNewsList: LOAD_INIT and LOAD_RESH
         * replace the shown list, and LOAD_UP adds a further page.
         */
        int LOAD_INIT = 0;
        int LOAD_RESH = 1;
        int LOAD_UP   = 2;
    }

    abstract class NewsModle extends BaseAbsModel {
        /**
         * NewsFragment builds params as page size, start offset, tag ID; the presenter uses index
         * 2 as the cache key.
         */
        public abstract Callback.Cancelable getNewsList(AbsCallback<String> call, Object[] params);
        public abstract void saveLocal(DBNewsBean data);
        public abstract String getLocalNewsList(String params);
    }

    abstract class NewsPresenter extends BasePresenter<NewsModle, NewsView>{
        @Override
        public void onStart() {

        }
        public abstract void getNewsList(Object[] params, int isLoad);
    }
}
