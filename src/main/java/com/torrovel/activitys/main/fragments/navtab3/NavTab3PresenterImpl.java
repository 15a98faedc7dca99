/*
 * Keeps the tag strip and pager in step: a tag id picks a page index, every tag is redrawn as
 * selected or not, and the pager moves to that index. Colors are ARGB values built from fixed RGB
 * with the caller's alpha.
 */
package com.torrovel.activitys.main.fragments.navtab3;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovel.R;

public class NavTab3PresenterImpl extends NavTab3Contract.NavTab3Presenter{
    
    @Override
    public void itemTagClick(View view) {
        // Ids other than the three tags change nothing.
        switch (view.getId()) {
            case R.id.my_userinfo:
                chanageTagStatus(view,0);
                break;
            case R.id.my_sysmsg:
                chanageTagStatus(view,1);
                break;
            case R.id.my_seting:
                chanageTagStatus(view,2);
                break;
        }
    }

    @Override
    public int getAppThemeColor(int alpha) {
        int a = alpha; //透明度
        int r = 52; //红色
        int g = 144; //绿色
        int b = 255;//蓝色
        return Color.argb(a,r,g,b);
    }

    @Override
    public int getTagTextColor(int alpha) {
        int a = alpha; //透明度
        int r = 116; //红色
        int g = 116; //绿色
        int b = 116;//蓝色
        return Color.argb(a,r,g,b);
    }

    @Override
    public View.OnClickListener getTagOnclickListener() {
        return tagClickListener;
    }

    /**
     * Two icons per tag position: selected at 2i and unselected at 2i+1, so the strip's children
     * must follow userinfo, sysmsg, seting order.
     */
    public static int [] tagLogo = {R.mipmap.my_userinfo,R.mipmap.my_userinfo_no,
            R.mipmap.my_sysmsg,R.mipmap.my_sysmsg_no,
            R.mipmap.my_seting,R.mipmap.my_seting_no};
    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            itemTagClick(view);
        }
    };
    /**
     * Each strip child must be a LinearLayout with an ImageView first and a TextView second. For
     * example, child 2 gets tagLogo[4] and theme text when its id matches the clicked view, else
     * tagLogo[5] and gray text.
     */
    private void chanageTagStatus(View view,int fragmentIndex) {
        for (int i = 0;i < mView.getTagLayout().getChildCount();i++){
            LinearLayout layout = (LinearLayout) mView.getTagLayout().getChildAt(i);
            ImageView imageView = (ImageView) layout.getChildAt(0);
            TextView textView = (TextView)layout.getChildAt(1);
            if (view.getId() == layout.getId()) {
                imageView.setImageResource(tagLogo[i*2]);
                textView.setTextColor(getAppThemeColor(255));
            } else {
                imageView.setImageResource(tagLogo[i*2+1]);
                textView.setTextColor(getTagTextColor(255));
            }
        }
        mView.getViewPager().setCurrentItem(fragmentIndex);
    }
}
