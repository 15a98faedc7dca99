/*
 * Groups the view, presenter and model types for the second navigation tab; the presenter is typed
 * to this model and view, with an empty onStart.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

public interface NavTab2Contract {

    interface NavTab2View extends IBaseView {

    }

    abstract class NavTab2Presenter extends BasePresenter<NavTab2Modle,NavTab2View>{

        @Override
        public void onStart() {

        }
    }

    abstract class NavTab2Modle extends BaseAbsModel{

    }
}
