/*
 * Groups the main screen's model, view and presenter types. MainPresenter leaves onStart empty,
 * and MainView exposes tab selection and an IM tag update.
 */
package com.torrovel.activitys.main;

import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

public interface MainContract {
    abstract class MainModle extends BaseAbsModel {

    }
    interface MainView extends IBaseView {
        void selectItemNav(int pos);
        void updateIMTag(int tag);
    }
    abstract class MainPresenter extends BasePresenter<MainModle,MainView>{
        @Override
        public void onStart() {
        }
    }
}
