/*
 * Adapter for the tag grid that shows each TagBean's TEXT in a rounded, single-line TextView built
 * in code. It edits the caller's list in place and then calls notifyDataSetChanged. One cell can
 * be hidden without being removed: removePosition marks a cell being dragged or moved out, and
 * visible=false hides the last cell while an item moves in. Removal takes two steps, setRemove and
 * then remove().
 */
package com.torrovel.activitys.tagmanager.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovel.beans.JsonTag;

import java.util.List;

/**
 * 其他分类的 adapter; 每项是一个 id 为 android.R.id.text1 的 TextView
 */
public class OutherAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<JsonTag.TagBean> list;
    /** 为 false 时最后一项(正在移入的项)先不显示 */
    private boolean visible = true;
    /** 隐藏的项(正在移出或拖动), -1 为无 */
    protected int removePosition = -1;

    public OutherAdapter(Context context, List<JsonTag.TagBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JsonTag.TagBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are and only new views get styled; text and visibility
        // are set on every call.
        TextView text = (TextView) convertView;
        if (text == null) {
            // Sizes are in dp: at density 2.0 the cell is 72 px tall and the corner radius is 8
            // px.
            float d = context.getResources().getDisplayMetrics().density;
            text = new TextView(context);
            text.setId(android.R.id.text1);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (36 * d)));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFF5F5F5);
            bg.setStroke(1, 0xFFDDDDDD);
            bg.setCornerRadius(4 * d);
            text.setBackgroundDrawable(bg);
        }
        text.setText(getItem(position).TEXT);
        // Example: with 5 items and visible false, position 4 is hidden; with removePosition 2,
        // position 2 is hidden. Hidden cells are INVISIBLE rather than GONE, so they keep their
        // space and the grid does not reflow.
        boolean hide = position == removePosition || (!visible && position == getCount() - 1);
        text.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        return text;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Appends at the end, which is the slot hidden while visible is false.
     */
    public void addItem(JsonTag.TagBean bean) {
        list.add(bean);
        notifyDataSetChanged();
    }

    /** 标记要移出的项(先隐藏), 由 {@link #remove()} 真正移除 */
    public void setRemove(int position) {
        removePosition = position;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setRemove with a valid index, because list.remove(-1) would throw.
     * Afterwards every cell shows again.
     */
    public void remove() {
        list.remove(removePosition);
        removePosition = -1;
        notifyDataSetChanged();
    }
}
