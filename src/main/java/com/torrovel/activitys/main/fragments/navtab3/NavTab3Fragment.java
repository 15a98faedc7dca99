/*
 * Hosts the third tab: a title bar, an avatar that starts login, a pager of child fragments and a
 * row of tag buttons. Tag clicks and page swipes both go through the presenter's itemTagClick,
 * which restyles the tags and moves the pager, keeping the two in step. Bus events for login
 * address and user changes arrive between register in init and unregister in onDestroy. They are
 * posted to the app handler and forwarded to the child fragments.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.Event;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.fragments.IUpdateUser;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SetingFragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SysMsgFragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.UserInfoFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.LoginLogBean;
import com.torrovel.beans.UserBean;
import com.torrovel.sbase.SBaseFragment;
import com.torrovel.sutils.SL;
import com.torrovel.sutils.UserUtils;
import com.torrovel.ui.buttom.ButtonRectangle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.fragemtn_main_nav3)
public class NavTab3Fragment extends SBaseFragment<NavTab3PresenterImpl,NavTab3ModleImpl> implements NavTab3Contract.NavTab3View {
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_outher)
    ButtonRectangle title_outher;
    @ViewInject(R.id.title_outher_logo)
    ImageView title_outher_logo;
    @ViewInject(R.id.title_text)
    TextView title_text;
    private final String tit = "我";
    @ViewInject(R.id.nav3_bar)
    View nav3_bar;
    @ViewInject(R.id.my_title)
    RelativeLayout title_layout;
    @ViewInject(R.id.my_pager)
    ViewPager my_pager;
    @ViewInject(R.id.my_tagLayout)
    LinearLayout my_tagLayout;
    @ViewInject(R.id.my_userImg)
    CircleImageView my_userImg;
    @ViewInject(R.id.my_name)
    TextView my_name;
    @ViewInject(R.id.my_userinfo)
    LinearLayout my_userinfo;
    @ViewInject(R.id.my_sysmsg)
    LinearLayout my_sysmsg;
    @ViewInject(R.id.my_seting)
    LinearLayout my_seting;
    /**
     * Built in initFragment over fragmentList; null until init runs.
     */
    SFragmentPagerAdapter fragmentAdapter = null;
    public static final Fragment getInstan() {
        NavTab3Fragment fragment = new NavTab3Fragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void init() {
        // Paired with unregister in onDestroy; without it the @Subscribe methods never receive
        // events.
        mBus.register(this);
        setStatusBar(nav3_bar);
        title_outher.setVisibility(View.VISIBLE);
        back.setVisibility(View.INVISIBLE);
        title_outher_logo.setImageResource(R.mipmap.my_tx);
        title_text.setText(tit);
        initFragment();
        UserUtils.getUserImg(getActivity(),my_userImg);

        // Tapping the avatar starts login when nobody is logged in; otherwise it only shows a
        // toast.
        my_userImg.setOnClickListener(view -> {
            if (mApp.getLoginUser() == null) {
                mApp.login();
            } else {
                BaseActivity.Toast("您已登录！");
            }
        });

        my_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page to a tag by taking the first child at or after the page index that
                // is not GONE, so hidden tags are skipped. For example, with child 1 GONE, page 1
                // selects child 2. If every remaining child is GONE, the last one checked is used.
                View view = null;
                for (int i = position;i<my_tagLayout.getChildCount();i++) {
                    view = my_tagLayout.getChildAt(i);
                    if (view.getVisibility() != View.GONE) {
                        break;
                    }
                }
                mPresenter.itemTagClick(view);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initFragment() {
        // Order matters: index 1 is cast to SetingFragment in updateLoginAddress, and every entry
        // must implement IUpdateUser for updateUser.
        fragmentList.add(UserInfoFragment.getInstan());
        fragmentList.add(SetingFragment.getInstan());
        fragmentAdapter = new SFragmentPagerAdapter(getChildFragmentManager(),fragmentList);
        my_pager.setAdapter(fragmentAdapter);
    }
    public final List<Fragment> fragmentList = new ArrayList<>();
    Applica mApp = (Applica) Applica.getInstance();


    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    /**
     * Work is posted to the app handler; events with a null bean or an empty address are dropped
     * before they reach the settings page.
     */
    @Subscribe
    public void updateLoginAddress(LoginLogBean bean) {
        mApp.handler.post(()->{
            if (bean != null && !"".equals(bean.address)) {
                ((SetingFragment) fragmentList.get(1)).updateLoginAddress(bean);
            }
        });
    }
    @Subscribe
    public void updateUser(UserBean.UserInfo bean) {
        // Refreshes every child with the app's current login user, not the event's bean, then
        // reloads the avatar.
        mApp.handler.post(()->{
            for (int i = 0;i < fragmentList.size(); i++) {
                ((IUpdateUser)fragmentList.get(i)).updateUser(mApp.getLoginUser());
            }
            UserUtils.getUserImg(getActivity(),my_userImg);
        });
    }

    @Override
    public ViewPager getViewPager() {
        return my_pager;
    }

    /**
     * Turns a scroll offset into title-bar alpha as h/3 clamped to 0..255: h=300 gives 100, and
     * h=900 gives 300, which is clamped to 255. The title layout and the right button both get the
     * same theme color.
     */
    private void scrollChanage(int h) {
        int alp = h/3 ;
        if(alp > 255)
            alp = 255;
        if(alp < 0)
            alp = 0;
        SL.e("alp="+alp);
        int color = mPresenter.getAppThemeColor(alp);

        title_layout.setBackgroundColor(color);
        title_outher.setBackgroundColor(color);
    }

    @Event(value = {R.id.my_sysmsg,R.id.my_userinfo,R.id.my_seting})
    private void tagClick(View view) {
        // For the system-message tag, the first SysMsgFragment in the list is asked to fetch its
        // data before the tags are restyled.
        if (view.getId() == R.id.my_sysmsg) {
            //系统消息
            for (Fragment fragment:fragmentList ) {
                if (fragment instanceof SysMsgFragment) {
                    ((SysMsgFragment)fragment).gerNetData();
                    break;
                }
            }
        }
        mPresenter.getTagOnclickListener().onClick(view);
    }

    @Override
    public LinearLayout getTagLayout() {
        return my_tagLayout;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no event is delivered to a destroyed fragment.
        mBus.unregister(this);
        super.onDestroy();
    }
}
