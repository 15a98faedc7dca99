/*
 * Holds its own list of items and binds each one through the subclass's convert on a view-caching
 * holder. Layouts are passed as varargs and picked by using viewType as an index. Every list
 * mutator announces a full data-set change.
 */
package com.bases.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用RecyclerView适配器, 子类在convert中绑定数据; 持有数据的副本
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapterHelper> {

    protected final Context context;
    protected final List<T> data;
    /** 布局, 下标即viewType */
    protected final int[] layoutResIds;

    public RecyclerAdapter(Context context, List<T> data, int... layoutResIds) {
        this.context = context;
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list.
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        this.layoutResIds = layoutResIds;
    }

    protected abstract void convert(RecyclerAdapterHelper helper, T item);

    @Override
    public RecyclerAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden here, so viewType is 0 and the first layout is used
        // unless a subclass returns other indices. An index past the array throws.
        return new RecyclerAdapterHelper(LayoutInflater.from(context).inflate(layoutResIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterHelper holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addAll(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> list) {
        // The list is cleared before adding, so afterwards the adapter holds exactly the contents
        // of list.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
