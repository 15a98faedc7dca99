/*
 * Creates the root view through the x.view().inject call only on the first onCreateView, then
 * calls init once. Later calls hand back the same view instance. Status-bar and navigation helpers
 * are forwarded to the hosting activity.
 */
package com.bases;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.xutils.x;

/**
 * Fragment基类: 注入@ContentView布局到rootView后调用init()
 */
public abstract class BaseFragment extends Fragment {

    /** 注入的根布局, 页面被ViewPager回收后重建时复用 */
    protected View rootView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs once per fragment instance, not once per view creation. On reuse the view is
        // first detached from its old parent, because adding a view that still has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = x.view().inject(this, inflater, container);
            init();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /** 布局注入之后 */
    public abstract void init();

    /** 需要的权限 */
    public abstract String[] getPermissions();

    /** 沉浸式状态栏下, 标题栏加上状态栏的高度 */
    public void setStatusBar(View bar) {
        // Does nothing when the host is null or is not a BaseActivity.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).setScreen(bar);
    }

    /** @param type 1: 跳转后关闭所在界面; 0: 保留 */
    public void toActivity(Class<?> cls, int type) {
        toActivity(new Intent(getContext(), cls), type);
    }

    /** @param type 1: 跳转后关闭所在界面; 0: 保留 */
    public void toActivity(Intent intent, int type) {
        startActivity(intent);
        // Finishes the hosting activity, not only this fragment, and relies on getActivity() being
        // non-null.
        if (type == 1)
            getActivity().finish();
    }
}
