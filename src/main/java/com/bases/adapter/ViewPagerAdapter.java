/*
 * Inflates a fresh page from one layout on each instantiateItem and binds its item through
 * convert. The inflated view itself is the page key. Because getItemPosition always returns
 * POSITION_NONE, every notifyDataSetChanged, including the one in add, makes ViewPager destroy and
 * rebuild all current pages.
 */
package com.bases.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用ViewPager适配器, 每页一个布局, 子类在convert中绑定数据
 */
public abstract class ViewPagerAdapter<T> extends PagerAdapter {

    protected final Context context;
    protected final List<T> data;
    protected final int layoutResId;

    public ViewPagerAdapter(Context context, List<T> data, int layoutResId) {
        this.context = context;
        // The list is copied, so the caller's list is not shared; null gives an empty list.
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(PagerAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false, so addView below attaches it. Returning the view makes
        // it the key that isViewFromObject compares.
        View view = LayoutInflater.from(context).inflate(layoutResId, container, false);
        // A new helper per page, so its view cache lives exactly as long as this page's view.
        convert(new PagerAdapterHelper(view), data.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
