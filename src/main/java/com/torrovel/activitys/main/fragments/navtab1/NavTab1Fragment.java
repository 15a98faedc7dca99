/*
 * Shows a news screen whose tabs come from the server. The presenter is asked for tags using the
 * login user id and user type, and updateUserTag builds one NewsFragment and one tab title per tag
 * in the pager. Event bus handlers are registered in init and removed in onDestroy. They fetch
 * tags again when the network returns while no tags are loaded, and whenever user info changes. An
 * empty or failed result shows the no-network banner and a toast.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab1.newsfragment.NewsFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.beans.UserBean;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.ui.slideview.AdvancedPagerSlidingTabStrip;
import com.utils.networkstatus.NetworkStatusBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 导航栏 - 1
 */

@ContentView(R.layout.fragemtn_main_nav1)
public class NavTab1Fragment extends SBaseFragment<NavTab1PresenterImpl, NavTab1ModleImpl>
        implements NavTab1Contract.NavTab1View {

    @ViewInject(R.id.title_bar)
    View titleBar;

    @ViewInject(R.id.title_text)
    TextView title;

    @ViewInject(R.id.title_back)
    ButtonRectangle back;

    @ViewInject(R.id.mainNetworkNot)
    TextView mainNetworkNot;

    @ViewInject(R.id.news_tabs)
    AdvancedPagerSlidingTabStrip newsTabs;

    @ViewInject(R.id.nav1_pager)
    ViewPager nav1_pager;

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public final static Fragment getInstan() {
        Fragment fragment = new NavTab1Fragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    final String tit = "资讯";
    /**
     * updateUserTag keeps typeList, fragmentList and tags index-aligned; fragmentList is the same
     * list the pager adapter holds, so refilling it changes the pages.
     */
    List<JsonTag.TagBean> typeList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    SFragmentPagerAdapter pagerAdapter = null;
    String[] tags = {};

    /**
     * Read from the application when the fragment object is created; updadaUser overwrites both
     * slots in place so later requests use the new user.
     */
    Object[] params = new Object[]{
            ((Applica) Applica.getInstance()).getLoginUserId(),
            ((Applica) Applica.getInstance()).getUserType()
    };

    @Subscribe
    public void networkStatus(NetworkStatusBroadcast broadcast) {
        // Fetches again only when no tags are loaded and the broadcast names a network; an empty
        // network name never triggers a request.
        if ((typeList == null || typeList.size() == 0) && !"".equals(broadcast.getCurrNetworkName())) {
            mPresenter.getUserTag(params);
        }
    }


    @Override
    public void init() {
        // onDestroy removes this registration.
        mBus.register(this);
        setStatusBar(titleBar);

        title.setText(tit);
        back.setVisibility(View.INVISIBLE);

        pagerAdapter = new SFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        nav1_pager.setAdapter(pagerAdapter);
        newsTabs.setViewPager(nav1_pager);
        mPresenter.getUserTag(params);
    }

    /**
     * Returns its argument, so the caller can show the banner and test the same condition in one
     * expression.
     */
    private boolean netWorkStat(boolean b) {
        if (b) {
            mainNetworkNot.setVisibility(View.VISIBLE);
        } else {
            mainNetworkNot.setVisibility(View.GONE);
        }
        return b;
    }

    @Subscribe
    public void updadaUser(UserBean.UserInfo userInfo) {
        Applica application = (Applica) Applica.getInstance();
        params[0] = application.getLoginUserId();
        params[1] = application.getUserType();
        mPresenter.getUserTag(params);
    }

    @Override
    public void updateUserTag(List<JsonTag.TagBean> beans) {
        // Null or empty beans show the banner and a toast, and the pager is still cleared so no
        // stale tabs remain.
        if (netWorkStat(beans == null || beans.size() <= 0)) {
            BaseActivity.Toast("未获取到新闻分类");
        }
        typeList.clear();
        fragmentList.clear();
        if (beans != null)
            typeList.addAll(beans);
        // One title and one fragment per tag, in tag order; for example, three tags give a tags
        // array of length 3 and three NewsFragments.
        tags = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            JsonTag.TagBean bean = typeList.get(i);
            tags[i] = bean.TEXT;
            fragmentList.add(NewsFragment.getInstance(bean));
        }
        // Titles are set before notifying, and the pager is notified before the tab strip attached
        // to it, so the strip sees the new pages and titles.
        pagerAdapter.setTitls(tags);
        pagerAdapter.notifyDataSetChanged();
        newsTabs.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
    }
}
