/*
 * Tag adapter that DragGridView can reorder. exchange moves an item to a new index and then hides
 * it there, so the dragged cell stays blank under the floating image.
 */
package com.torrovel.activitys.tagmanager.adapter;

import android.content.Context;

import com.torrovel.beans.JsonTag;
import com.torrovel.ui.taggridview.DragGridView;

import java.util.List;

/**
 * 我的分类的 adapter, 可在 {@link DragGridView} 中拖动排序
 */
public class UserTagAdapter extends OutherAdapter implements DragGridView.DragAdapter {

    public UserTagAdapter(Context context, List<JsonTag.TagBean> list) {
        super(context, list);
    }

    @Override
    public void exchange(int from, int to) {
        // Removing and then inserting shifts the items in between. For example, [A,B,C,D] moved
        // from 1 to 3 gives [A,C,D,B].
        list.add(to, list.remove(from));
        setRemove(to);
    }
}
