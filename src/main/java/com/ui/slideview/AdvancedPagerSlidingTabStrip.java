/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager adds a page listener and builds
 * the tabs, and a tab click sets the pager's page. Every page change runs selectTab, which
 * highlights that tab, fades the others, scrolls it toward the centre and redraws, after which
 * onDraw underlines the current tab. notifyDataSetChanged reads pager with no null check, so
 * setViewPager must be called first.
 */
package com.ui.slideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个标签(页标题), 点击切换页面, 当前标签高亮并带下划线
 */
public class AdvancedPagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, so the weight-1 tabs share any
        // spare space when they all fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        notifyDataSetChanged();
    }

    /** 按 ViewPager 的 adapter 重建标签 */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // A null adapter or zero pages leaves the row empty, and selectTab then finds no tab.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // New tabs start unselected, so the current page's highlight has to be applied again.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
        View tab = tabs.getChildAt(position);
        // Centres the tab. For example, left 400 and width 200 in a 600px strip scroll to 400 -
        // 200 = 200; a position with no tab skips the scroll.
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null) return;
        // The cast holds because only TextViews are added as tabs; if no tab matches the current
        // item, nothing is drawn.
        TextView tab = (TextView) tabs.getChildAt(pager.getCurrentItem());
        if (tab == null) return;
        paint.setColor(tab.getCurrentTextColor());
        // Converts 2dp to px (for example, 4 at density 2) and draws it along the strip's bottom
        // edge.
        int h = (int) (2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), paint);
    }
}
