/*
 * Fetches the tab's data through the model and reshapes it for the view. Each fetch hands the
 * model an anonymous AbsCallback whose onFinished parses the response with getJsonBean, builds a
 * list and passes it to the view, empty or not. setBannerOptions, called by the view after the
 * pages are set, configures indicator images, centered alignment, the stack transition, manual
 * paging and click forwarding to itemClick.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import android.support.v4.view.ViewPager;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.framework.xutils.common.AbsCallback;
import com.torrovel.R;
import com.torrovel.beans.AppBean;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.BannerBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.ui.banner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

public class NavTab0PresenterImpl extends NavTab0Contract.NavTab0Presenter {
    @Override
    public void getBannerList(Object[] params) {
        mModle.getBaners(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                // A null response or an empty data list gives an empty list, which is still passed
                // to setBannerList.
                BannerBean jsonBean = getJsonBean(BannerBean.class);
                List<BannerBean> list=new ArrayList<>();
                if (jsonBean!=null&&jsonBean.data!=null&&jsonBean.data.size()>0){
                    for (int x=0;x<jsonBean.data.size();x++){
                        BannerBean bean = new BannerBean();
                        // Only the image address comes from the response: a data URL of img/a.png
                        // becomes API.BASE_URL followed by img/a.png, while link and title stay
                        // empty.
                        bean.bannerImageUrl= API.BASE_URL+ jsonBean.data.get(x).URL;
                        bean.bannerUrl="";
                        bean.bannerTitle="";
                        list.add(bean);
                    }
                }
                mView.setBannerList(list);
            }
        }, params);
    }

    @Override
    void getMyApps(Object[] params) {
        mModle.getMyApp(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<AppItem> list = new ArrayList<>();
                AppBean jsonBean = getJsonBean(AppBean.class);
                // Apps are added only when the parsed bean and its data are non-null, and the list
                // is ordered by AppItem.orderMyApp before it reaches the view.
                if (ModelUtils.isNotNull(jsonBean)&&ModelUtils.isNotNull(jsonBean.data)){
                    list.addAll(jsonBean.data);
                }
                mView.updateMyApp(AppItem.orderMyApp(list));
            }
        }, params);
    }
    @Override
    public void setBannerOptions(ConvenientBanner convenientBanner){
        //设置指示器位置（左、中、右）
        convenientBanner.setPageIndicator(new int[]{R.mipmap.main_banner_point, R.mipmap
                .main_banner_point_no})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign
                        .CENTER_HORIZONTAL)
                .setPageTransformer(new StackTransformer())
                .setOnPageChangeListener(bannerPagerList)        //监听翻页事件
                .setOnItemClickListener((position)-> mView.itemClick(position))
                .setManualPageable(true);
    }
    /**
     * Only page selection is forwarded, as bannerPagerChanageListener on the view; the scroll
     * callbacks do nothing.
     */
    ViewPager.OnPageChangeListener bannerPagerList=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mView.bannerPagerChanageListener(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
