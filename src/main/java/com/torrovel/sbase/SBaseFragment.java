/*
 * Fragment version of SBaseActivity: it builds the presenter and model through the same
 * createPresenter and shares the application's EventBus.
 */
package com.torrovel.sbase;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bases.BaseApplication;
import com.bases.BaseFragment;
import com.torrovel.Applica;

import org.greenrobot.eventbus.EventBus;

/**
 * MVP的Fragment基类: 按泛型参数<Presenter, Model>创建两者并与本页面关联
 */
public abstract class SBaseFragment<P extends BasePresenter, M extends BaseAbsModel> extends BaseFragment implements IBaseView {

    protected P mPresenter;
    protected M mModle;
    /** 跨界面通讯 */
    protected EventBus mBus = ((Applica) BaseApplication.getInstance()).mBus;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Unlike the activity, super.onCreate runs first, so presenter.onStart runs after the base
        // fragment's onCreate.
        super.onCreate(savedInstanceState);
        mPresenter = SBaseActivity.createPresenter(this);
        if (mPresenter != null)
            mModle = (M) mPresenter.mModle;
    }
}
