/*
 * Uses each Fragment from getItem as its own page key. Adds, attaches, detaches and removes are
 * gathered into one FragmentTransaction, and finishUpdate commits it synchronously. ViewPager
 * calls instantiateItem and destroyItem during an update pass and then finishUpdate, so
 * mCurTransaction carries state between those calls. getItemPosition searches the current list:
 * after notifyDataSetChanged a fragment still listed keeps or moves to its index, and one no
 * longer listed is removed rather than detached.
 */
package com.bases.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment的ViewPager适配器: 页面按getItem()返回的Fragment本身管理,
 * 数据改变后notifyDataSetChanged()即显示新的Fragment, 不在列表中的Fragment被移除
 */
public abstract class FragmentPagerAdapter2 extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Open transaction for the current update pass; null between passes.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * The one fragment whose menu and user-visible hint are currently on.
     */
    private Fragment mCurrentPrimaryItem = null;

    public FragmentPagerAdapter2(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mCurTransaction == null)
            mCurTransaction = mFragmentManager.beginTransaction();
        // getItem must return the same instance for a position on every call, because
        // getItemPosition compares by identity.
        Fragment fragment = getItem(position);
        // A detached fragment that is still listed is re-attached with its state. A new fragment
        // is added into the pager container by its id. One already added is left as it is.
        if (fragment.isDetached())
            mCurTransaction.attach(fragment);
        else if (!fragment.isAdded())
            mCurTransaction.add(container.getId(), fragment);
        // Pages other than the current primary item start hidden, so only setPrimaryItem turns a
        // page's menu and hint on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mCurTransaction == null)
            mCurTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = (Fragment) object;
        // A fragment no longer in the list is removed outright. One still listed is only detached,
        // so instantiateItem can re-attach the same instance later.
        if (getItemPosition(fragment) == POSITION_NONE)
            mCurTransaction.remove(fragment);
        else
            mCurTransaction.detach(fragment);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Turns the previous page off before turning the new one on, so at most one fragment is
        // marked visible.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Running the transaction now means the fragments' views exist before ViewPager calls
            // isViewFromObject. The AllowingStateLoss form does not throw after state has been
            // saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    /** 仍在列表中的Fragment返回其新位置, 否则POSITION_NONE */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Calls getItem for every index, so each call costs O(count). Example: if [A, B, C]
        // becomes [C, A], A gives 1 and B gives POSITION_NONE.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == object)
                return i;
        }
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matching works because the synchronous commit in finishUpdate has already created the
        // fragment's view.
        return ((Fragment) object).getView() == view;
    }
}
