/*
 * Presenter base that holds its model and view, both null until setVM; toast forwards to
 * BaseActivity's static Toast.
 */
package com.torrovel.sbase;

import com.bases.BaseActivity;

/**
 * MVP中Presenter的基类, 由SBaseActivity/SBaseFragment创建并关联Model与View
 */
public abstract class BasePresenter<M extends BaseAbsModel, V extends IBaseView> {

    protected M mModle;
    protected V mView;

    public void setVM(M modle, V view) {
        this.mModle = modle;
        this.mView = view;
    }

    /** 关联Model与View后调用 */
    public abstract void onStart();

    public void toast(String msg) {
        BaseActivity.Toast(msg);
    }
}
