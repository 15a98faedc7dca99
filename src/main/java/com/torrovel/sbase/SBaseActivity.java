/*
 * Activity base for MVP screens. Before the base onCreate runs, it builds the presenter and model
 * named by the subclass's generic arguments, links them to this activity and keeps the model
 * reference. reload applies the stored night-mode flag and recreates the screen, and mBus exposes
 * the application's shared EventBus.
 */
package com.torrovel.sbase;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;

import com.bases.BaseActivity;
import com.bases.BaseApplication;
import com.torrovel.Applica;
import com.torrovel.sutils.SpUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVP的Activity基类: 按泛型参数<Presenter, Model>创建两者并与本界面关联
 */
public abstract class SBaseActivity<P extends BasePresenter, M extends BaseAbsModel> extends BaseActivity implements IBaseView {

    protected P mPresenter;
    protected M mModle;
    /** 跨界面通讯 */
    protected EventBus mBus = ((Applica) BaseApplication.getInstance()).mBus;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so presenter.onStart executes before any creation work done
        // by the base activity.
        mPresenter = createPresenter(this);
        if (mPresenter != null)
            mModle = (M) mPresenter.mModle;
        super.onCreate(savedInstanceState);
    }

    /** 切换日/夜间模式(SpUtil.setNight)后重新加载界面 */
    public void reload() {
        AppCompatDelegate.setDefaultNightMode(SpUtil.isNight() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        recreate();
    }

    /** 按view所在类的泛型参数创建Presenter与Model, 关联后调用onStart(); 未指定泛型时为null */
    @SuppressWarnings("unchecked")
    static <P extends BasePresenter> P createPresenter(IBaseView view) {
        // Only the direct superclass is read. A screen that extends another SBaseActivity
        // subclass, rather than SBaseActivity with concrete arguments, sees a plain Class here and
        // gets a null presenter.
        Type type = view.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType))
            return null;
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        try {
            // Argument 0 is the presenter class and argument 1 the model class. Both need
            // accessible no-arg constructors; otherwise newInstance fails and the RuntimeException
            // below is thrown.
            P presenter = ((Class<P>) args[0]).newInstance();
            presenter.setVM((BaseAbsModel) ((Class<?>) args[1]).newInstance(), view);
            presenter.onStart();
            return presenter;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("无法创建Presenter/Model: " + view.getClass().getName(), e);
        }
    }
}
