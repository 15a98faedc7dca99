/*
 * Hosts the four main tabs in a ViewPager with a custom bottom bar, and keeps the two in step both
 * ways. A bar click restyles the bar and moves the pager, and a swipe restyles the bar through
 * onPageSelected. initAfter sets up the database config, the bar, the fragments and the first tab,
 * checks for an app update, and starts AppRunInfo, which is then told of each tab change and
 * lifecycle step. When the stored start count is 1, a step-by-step guide is shown over the bar.
 * The back key goes first to the home tab and otherwise needs a second press within two seconds to
 * leave.
 */
package com.torrovel.activitys.main;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.iflytek.autoupdate.UpdateType;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.NavTab0Fragment;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.main.fragments.navtab1.NavTab1Fragment;
import com.torrovel.activitys.main.fragments.navtab2.MessageFragmentNew;
import com.torrovel.activitys.main.fragments.navtab3.NavTab3Fragment;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SysMsgFragment;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.sbase.SBaseActivity;
import com.torrovel.sutils.AppRunInfo;
import com.torrovel.sutils.SpUtil;
import com.ui.guideview.command.CommandBean;
import com.ui.guideview.command.MutiComponent;
import com.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_main)
public class MainActivity extends SBaseActivity<MainPresenterImpl,MainModleImpl> implements MainContract.MainView{
    @ViewInject(R.id.main_viewpager)
    ViewPager main_viewpager;
    @ViewInject(R.id.main_navigation)
    LinearLayout main_navigation;
    @ViewInject(R.id.main_navigationLayout)
    RelativeLayout navTopLayout;
    @ViewInject(R.id.navbar_bgView)View navbar_bgView;
    @ViewInject(R.id.nav0Layout)LinearLayout nav0Layout;
    @ViewInject(R.id.nav1Layout)LinearLayout nav1Layout;
    @ViewInject(R.id.nav2Layout)LinearLayout nav2Layout;
    @ViewInject(R.id.nav3Layout)LinearLayout nav3Layout;
    /**
     * Runtime permissions that this screen reports through getPermissions.
     */
    private String[] primss=new String[]{
              Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.RECORD_AUDIO
            ,Manifest.permission.CAMERA
    };
    int curPos=0;
    LinearLayout[] navBar=null;
    /**
     * Two icons per tab: entry i*2 is drawn on the selected tab and entry i*2+1 on the others, so
     * the array needs two entries for each child of main_navigation.
     */
    final int[] navRes=new int[]{
            R.mipmap.main_navtab0_no,R.mipmap.main_navtab0,
            R.mipmap.main_navtab1_no,R.mipmap.main_navtab1,
            R.mipmap.main_navtab2_no,R.mipmap.main_navtab2,
            R.mipmap.main_navtab3_no,R.mipmap.main_navtab3
    };
    /**
     * The index order must match the bar's children, because a pager position indexes navBar
     * directly and the back key and onActivityResult reach tabs 0 and 3 by index.
     */
    public final List<Fragment> navFragments=new ArrayList<>();
    SFragmentPagerAdapter viewpagerAdapter=null;
    List<CommandBean> initMsg=null;
    @Override
    public String[] getPermissions() {
        return primss;
    }

    @Override
    protected void initAfter() {
        StatusBarCompat.translucentStatusBar(this,false);
        mApplica.initDbConfig();
        initNav();
        initFragment();
        main_viewpager.setOnPageChangeListener(pagerListener);
        // Runs after initNav and initFragment, because it indexes navBar and moves the pager,
        // which needs its adapter.
        selectItemNav(0);
        initShowContent();

        ((Applica) mApplica).autoUpdate(true, (updateOK, updateInfo) -> {
            // Shows the update dialog only when the check returns 0 with info whose type is not
            // NoNeed; any other result is ignored.
            if(updateOK==0){
                if(updateInfo==null)return;
                if(updateInfo.getUpdateType()==UpdateType.NoNeed){
                    return;
                }
                ((Applica) mApplica).updManager.showUpdateInfo(this, updateInfo);
            }
        });

        AppRunInfo.getInstan().start();
    }

    @Override
    public void selectItemNav(int pos) {//nav选择
        // Selecting in code reuses the click path, so the styling, AppRunInfo and the pager all
        // update as they would for a tap.
        navItemClick.onClick(navBar[pos]);
    }

    public void initShowContent(){
        // Waits for a layout pass, then removes itself so the guide is built at most once per
        // call.
        navTopLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                navTopLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                SharedPreferences prefs= SpUtil.getPrefs();
                int firStarCount=prefs.getInt("appStartCount",0);
                // The guide shows only when the stored start count is exactly 1. A missing value
                // reads as 0 and shows nothing.
                if(firStarCount==1){
                    if(initMsg==null)initMsg=new ArrayList<>();
                    initMsg.add(new CommandBean(navTopLayout,"这里是大的功能块",0));
                    initMsg.add(new CommandBean(nav0Layout,"这里是首页",0));
                    initMsg.add(new CommandBean(nav1Layout,"资讯在这里",1));
                    initMsg.add(new CommandBean(nav2Layout,"简介(概况、联系方式等)",2));
                    initMsg.add(new CommandBean(nav3Layout,"设置以及个人信息",0));
                    // Each tab fragment that implements IPrompt may append its own steps to the
                    // same list before it is shown, after the bar's steps.
                    for(int i=0;i<navFragments.size();i++){
                        if(navFragments.get(i) instanceof IPrompt){
                            ((IPrompt)navFragments.get(i)).prompt(initMsg);
                        }
                    }
                    // Each step, when shown, switches to the tab given by its pos.
                    MutiComponent.show(initMsg,commandBean -> {
                        selectItemNav(commandBean.pos);
                    });
                }
            }
        });
    }

    private void initNav(){
        int childCount=main_navigation.getChildCount();
        navBar=new LinearLayout[childCount];
        for(int i=0;i<childCount;i++){
            navBar[i] = (LinearLayout) main_navigation.getChildAt(i);
            navBar[i].setOnClickListener(navItemClick);
        }
    }
    private void initFragment(){
        // The fragments and adapter are created only while the list is empty, so a second call
        // keeps the existing ones.
        if(navFragments.size()<=0){
            navFragments.add(NavTab0Fragment.getInstan());
            navFragments.add(NavTab1Fragment.getInstan());
            navFragments.add(MessageFragmentNew.getInstan());
            navFragments.add(NavTab3Fragment.getInstan());
            viewpagerAdapter=new SFragmentPagerAdapter(getSupportFragmentManager(),navFragments);
            main_viewpager.setAdapter(viewpagerAdapter);
        }
    }
    private int getNavSeleColor(){
        return Color.argb(255,52,144,255);
    }
    private int getNavSeleTextColor(){
        return Color.argb(255,255,255,255);
    }
    private int getNavNotSeleColor(){
        return  Color.argb(255,116,116,116);
    }
    private void selectPosNav(View v) {
        for(int i=0;i<navBar.length;i++){
            LinearLayout view=navBar[i];
            ImageView iconView = (ImageView) view.getChildAt(0);
            TextView textView = (TextView) view.getChildAt(1);
            // Tabs are matched by view id, so each bar child needs a distinct id.
            if(v.getId()==navBar[i].getId()){
                curPos=i;
                iconView.setImageResource(navRes[i*2]);
                textView.setTextColor(getNavSeleTextColor());
                view.setBackgroundColor(getNavSeleColor());
            }else{
                iconView.setImageResource(navRes[i*2+1]);
                textView.setTextColor(getNavNotSeleColor());
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // AppRunInfo receives the final position after every selection, whether it came from a
        // click or a swipe.
        AppRunInfo.getInstan().updateTab(curPos);
    }

    View.OnClickListener navItemClick= v -> {
            selectPosNav(v);
            // Moving to a different page fires onPageSelected, which runs selectPosNav again for
            // the same tab. Moving to the current page does not fire it.
            main_viewpager.setCurrentItem(curPos);
        };
    ViewPager.OnPageChangeListener pagerListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Swipes restyle the bar from the pager position, which must be a valid navBar index.
            selectPosNav(navBar[position]);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    @Override
    public void updateIMTag(int tag) {

    }

    @Override
    protected void onPause() {
        AppRunInfo.getInstan().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppRunInfo.getInstan().onResume();
        // The MyAppAdapter flag is set back to true every time this screen resumes.
        MyAppAdapter.setIsToActivity(true);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AppRunInfo.getInstan().onDestroy();
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    long clickBackTime=0;
    final int backTime=2000;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if(navFragments.get(0)!=null){//首页
                try{
                    NavTab0Fragment mFra= (NavTab0Fragment) navFragments.get(0);
                    // The home tab's key listener is called on every back press, but its result
                    // stops the key only while tab 0 is current. Any exception here is ignored,
                    // and the exit check follows.
                    boolean isBackKey=mFra.backlistener.onKey(main_viewpager,keyCode,event);
                    if(isBackKey&&curPos==0){
                        return isBackKey;
                    }
                }catch (Exception e){}
            }
            // A press more than backTime after the last hint shows the hint again and is consumed.
            // Example: presses at 0 ms and 1500 ms; the second is under 2000 ms, so it falls
            // through to the default back handling.
            if(System.currentTimeMillis()-clickBackTime>=backTime){
                BaseActivity.Toast("再按一次退出程序");
                clickBackTime=System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//更新消息
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 for DEL_MSG reloads the system message list, which is child 1 of the tab
        // 3 fragment.
        if(requestCode==SysMsgFragment.DEL_MSG&&resultCode==101){
            NavTab3Fragment tab3Fragment= (NavTab3Fragment) navFragments.get(3);
            SysMsgFragment mSysFra= (SysMsgFragment) tab3Fragment.fragmentList.get(1);
            mSysFra.gerNetData();
        }
    }
}
