/*
 * Groups the third tab's view, model and presenter types: the view hands out its pager and tag
 * strip, and the presenter uses them to restyle tags, supply colors and switch pages.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

public interface NavTab3Contract {
    
    interface  NavTab3View extends IBaseView{
        ViewPager getViewPager();
        LinearLayout getTagLayout();
        
    }
    
    abstract class  NavTab3Modle extends BaseAbsModel{
        

    }

    abstract class  NavTab3Presenter extends BasePresenter<NavTab3Modle,NavTab3View>{

        public abstract void itemTagClick(View view);
        public abstract int getAppThemeColor(int alpha);
        public abstract int getTagTextColor(int alpha);
        public abstract View.OnClickListener getTagOnclickListener();

        /**
         * Empty so concrete presenters need not override this base hook.
         */
        @Override
        public void onStart() {

        }
    }
}
