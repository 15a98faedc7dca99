/*
 * Wraps one page's view and caches findViewById results by id, so repeated lookups of a child
 * search the tree only once.
 */
package com.bases.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * ViewPagerAdapter的页面View帮助类, 缓存子View
 */
public class PagerAdapterHelper {

    private final View pageView;
    private final SparseArray<View> views = new SparseArray<>();

    public PagerAdapterHelper(View pageView) {
        this.pageView = pageView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = pageView.findViewById(viewId);
            // A null result is cached too, so views.get returns null again and an id absent from
            // the page is searched on every call.
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * The id must name a TextView, or the cast throws ClassCastException. Returns this so calls
     * can be chained.
     */
    public PagerAdapterHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
