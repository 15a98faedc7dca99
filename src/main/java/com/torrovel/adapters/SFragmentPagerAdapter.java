/*
 * Supplies the home tabs' ViewPager with a fixed list of fragments and optional page titles.
 * Titles set later through setTitls are shown only when their count equals the fragment count;
 * otherwise every tab shows a placeholder.
 */
package com.torrovel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bases.adapter.FragmentPagerAdapter2;
import com.torrovel.sutils.ModelUtils;

import java.util.List;

/**
 * 首页Tab ViewPager Adapter
 *
 */

public class SFragmentPagerAdapter extends FragmentPagerAdapter2 {

    String[] titles = null;
    List<Fragment> mList = null;

    public SFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> mList) {
        super(fragmentManager);
        this.mList = mList;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: three fragments with two titles shows "-^-" on every tab, not just the one
        // without a title.
        if (ModelUtils.isNotNull(titles) && titles.length == mList.size()) {
            return titles[position];
        } else {
            return "-^-";
        }

    }

    public void setTitls(String[] titls) {
        this.titles = titls;
    }
}
