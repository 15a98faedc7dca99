/*
 * Banner made of a ViewPager and a row of indicator dots at the bottom center. setPages copies the
 * data and installs an adapter that asks the creator for a new Holder for each page. The dots are
 * rebuilt from scratch whenever the page, the data or the icons change. Auto-turning reposts one
 * Runnable on this view's handler and wraps from the last page back to the first, and manual
 * swiping can be switched off. Setters return this so calls can be chained.
 */
package com.ui.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件: ViewPager + 页面指示器, 支持自动翻页
 */
public class ConvenientBanner<T> extends FrameLayout {
    /**
     * The only value here; the indicator is bottom-centered in every case.
     */
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final BannerPager viewPager;
    private final LinearLayout indicator;
    private final List<T> datas = new ArrayList<>();
    private CBViewHolderCreator<T> creator;
    private int[] indicatorIds;
    private OnItemClickListener itemClickListener;
    private long turningTime;
    /**
     * Moves ahead one page and reschedules itself, so 3 pages turn 0,1,2,0. With 0 or 1 page it
     * only reschedules, and the loop keeps running until stopTurning.
     */
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            if (count > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            // Uses the delay from the most recent startTurning call.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Keeps the dots in step with both swipes and auto-turning.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<T> holderCreator, List<T> list) {
        creator = holderCreator;
        // Copies into this view's own list, so later changes to the caller's list do not reach the
        // pager.
        datas.clear();
        datas.addAll(list);
        // A new adapter on every call makes the pager rebuild all pages from the new data.
        viewPager.setAdapter(new BannerAdapter());
        updateIndicator();
        return this;
    }

    /**
     * @param ids {当前页的点, 其它页的点}
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        // Index 0 is the drawable for the current page and index 1 the drawable for the others, so
        // the array needs at least two entries once there is data.
        indicatorIds = ids;
        updateIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.requestLayout();
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /** 是否允许手动翻页 */
    public ConvenientBanner<T> setManualPageable(boolean manualPageable) {
        // Takes effect at once, because the pager checks the flag on every touch event.
        viewPager.manualPageable = manualPageable;
        return this;
    }

    /** 每隔 time 毫秒翻到下一页 */
    public ConvenientBanner<T> startTurning(long time) {
        // Clearing first leaves only one pending runnable, so repeated calls do not make pages
        // turn faster.
        removeCallbacks(turning);
        turningTime = time;
        postDelayed(turning, time);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turning);
    }

    private void updateIndicator() {
        indicator.removeAllViews();
        // Without icons no dots are shown. Dots appear once both pages and icons are set, in
        // either order.
        if (indicatorIds == null) return;
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(4, 0, 4, 0);
            // A dot gets icon 0 only when its index equals the pager's current item.
            point.setImageResource(indicatorIds[i == viewPager.getCurrentItem() ? 0 : 1]);
            indicator.addView(point);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own holder and view; the holder is not stored, so the view is
            // what keeps the page.
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            // position is captured per page, so the listener receives the data index of the tapped
            // page.
            view.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(position);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view built for this page, matching isViewFromObject's identity check.
            container.removeView((View) object);
        }
    }

    private static class BannerPager extends ViewPager {
        boolean manualPageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With manual paging off, both methods return false, so the pager neither intercepts
            // nor consumes touches; taps still reach the page views and setCurrentItem still
            // works.
            return manualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manualPageable && super.onTouchEvent(ev);
        }
    }
}
