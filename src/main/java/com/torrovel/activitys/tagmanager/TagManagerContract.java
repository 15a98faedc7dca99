/*
 * Declares the MVP pieces for tag management: an abstract model that fetches tags and computes the
 * non-owned list, an abstract presenter bound to that model and the view, and the view interface
 * the activity implements. The presenter reaches the grids, the adapters and the move flag only
 * through the view methods.
 */
package com.torrovel.activitys.tagmanager;

import android.widget.AdapterView;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.torrovel.activitys.tagmanager.adapter.OutherAdapter;
import com.torrovel.activitys.tagmanager.adapter.UserTagAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;
import com.torrovel.ui.taggridview.DragGridView;
import com.torrovel.ui.taggridview.OtherGridView;

import java.util.List;

/**
 * MVP的约定接口
 */
public interface TagManagerContract {

    /**
     * Model
     */
    abstract class TagManagerModle extends BaseAbsModel {

        //获取所有的分类
        public abstract Callback.Cancelable getUserTag(AbsCallback<String> http, Object[] params);
        public abstract Callback.Cancelable getOutherTag(AbsCallback<String> http, Object[] params);

        /**
         * Returns the tags of outherList whose ID appears nowhere in typeList.
         */
        public abstract List<JsonTag.TagBean> getNotUserList(List<JsonTag.TagBean> typeList, List<JsonTag.TagBean> outherList);
    }

    /**
     * Presenter
     */
    abstract class TagManagerPresenter extends BasePresenter<TagManagerModle, TagManagerView> {

        /**
         * Left empty; loading starts when the view calls getUserTag.
         */
        @Override
        public void onStart(){}

        public abstract void getUserTag(Object[] params);
        public abstract void getOutherTag(Object[] params);
        public abstract List<JsonTag.TagBean> getNotUserList(List<JsonTag.TagBean> typeList, List<JsonTag.TagBean> outherList);
        /**
         * One listener serves both grids and tells them apart by the parent view's id.
         */
        public abstract AdapterView.OnItemClickListener getItemClick();
    }

    /**
     * View
     */
    public interface TagManagerView extends IBaseView {
        /**
         * Set around a move animation so that clicks can be dropped meanwhile.
         */
        void setIsMove(boolean isMove);
        boolean getIsMove();
        void updateUserTag(List<JsonTag.TagBean> list);
        void updateOutherTag(List<JsonTag.TagBean> list);

        DragGridView getUserDridView();
        OtherGridView getOutherDridView();
        UserTagAdapter getUserAdapter();
        OutherAdapter getOutherAdapter();
    }
}
