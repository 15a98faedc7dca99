/*
 * Declares the view, model and presenter types for the news detail screen; the presenter's onStart
 * does nothing.
 */
package com.torrovel.activitys.newsdetail;

import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

public interface NewsDetailContract {

    interface NewsDetailView extends IBaseView {

    }

    abstract class NewsDetailModle extends BaseAbsModel {
    }

    abstract class NewsDetailPresenter extends BasePresenter<NewsDetailModle,NewsDetailView>  {
        @Override
        public void onStart() {

        }
    }

}
