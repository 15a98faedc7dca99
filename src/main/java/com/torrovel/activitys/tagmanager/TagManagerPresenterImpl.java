/*
 * Implements the presenter, which sends both tag requests through the model with an HttpCall that
 * hands the parsed list to updateUserTag or updateOutherTag. Its click listener moves a tag
 * between the grids. It snapshots the clicked cell, adds the item to the target adapter hidden,
 * and after a short delay animates the snapshot from the clicked cell to the target grid's last
 * visible cell. The animation runs in an overlay on the window's decor view. When it ends, the
 * overlay is removed, the target adapter is shown and the source adapter drops the item.
 */
package com.torrovel.activitys.tagmanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.R;
import com.torrovel.activitys.tagmanager.adapter.OutherAdapter;
import com.torrovel.beans.JsonTag;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.taggridview.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter的实现类
 */
public class TagManagerPresenterImpl extends TagManagerContract.TagManagerPresenter {

    @Override
    public void getUserTag(Object[] params) {
        mModle.getUserTag(new HttpCall(true),params);
    }

    @Override
    public void getOutherTag(Object[] params) {
        // Sent through mModle.getUserTag with a false flag, so the result is delivered to
        // updateOutherTag.
        mModle.getUserTag(new HttpCall(false),params);
    }

    /**
     * isUserType decides which view update receives the result.
     */
    class HttpCall extends AbsCallback<String> {
        boolean isUserType = false;
        public HttpCall(boolean isUserType){this.isUserType=isUserType;}

        @Override
        public void onFinished() {

            // The view is updated in every case, with an empty list when the request fails or the
            // body has no data, so the loading chain still continues.
            List<JsonTag.TagBean> list = new ArrayList<>();
            if (getIsSucces()) {
                JsonTag json = getJsonBean(JsonTag.class);
                if(ModelUtils.isNotNull(json) && ModelUtils.isNotNull(json.data))
                    list.addAll(json.data);
            }

            if(isUserType)  //我的分类
                mView.updateUserTag(list);
            else            //非我的分类
                mView.updateOutherTag(list);
        }
    }

    @Override
    public List<JsonTag.TagBean> getNotUserList(List<JsonTag.TagBean> typeList, List<JsonTag.TagBean> outherList) {
        return mModle.getNotUserList(typeList,outherList);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClick() {
        return (parent, clickedView, position, id) -> {
            // Drops clicks while a move animation runs.
            if(mView.getIsMove()) return;

            if(parent.getId() == R.id.tag_UserGrid){    //点击我的默认分类
                // The first tag in the user grid cannot be moved out.
                if(position==0) return;
                final ImageView moveImageView = getView(clickedView);
                if (moveImageView != null) {
                    final TextView newTextView = (TextView) clickedView.findViewById(android.R.id.text1);
                    final int[] startLocation = new int[2];
                    // The animation starts at the clicked cell's text view, in window coordinates.
                    newTextView.getLocationInWindow(startLocation);

                    JsonTag.TagBean item = (JsonTag.TagBean) parent.getAdapter().getItem(position);
                    // The item is added to the other adapter at once but kept hidden until the
                    // animation ends, so its target cell exists to be measured.
                    mView.getOutherAdapter().setVisible(false);
                    mView.getOutherAdapter().addItem(item);

                    // The 50 ms delay gives the grid time to lay out the added item, since the end
                    // point is read from its last visible child. Any exception in the block
                    // silently skips both the animation and setRemove.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                mView.getOutherDridView().getChildAt(mView.getOutherDridView().getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, item, mView.getUserDridView());
                                // Marks the position to take out; the user adapter's remove() in
                                // onAnimationEnd then drops it.
                                mView.getUserAdapter().setRemove(position);
                            } catch (Exception e) {}
                        }
                    }, 50L);
                }
            }else
            if(parent.getId() == R.id.tag_outherGrid){  //点击其他分类
                final ImageView moveImageView = getView(clickedView);
                if (moveImageView != null) {
                    final TextView newTextView = (TextView) clickedView.findViewById(android.R.id.text1);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);

                    // Mirrors the user-grid branch with the grids swapped; here every position,
                    // including 0, can move.
                    JsonTag.TagBean item = ((OutherAdapter) parent.getAdapter()).getItem(position);
                    mView.getUserAdapter().setVisible(false);
                    mView.getUserAdapter().addItem(item);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                mView.getUserDridView().getChildAt(mView.getUserDridView().getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, item, mView.getOutherDridView());
                                mView.getOutherAdapter().setRemove(position);
                            } catch (Exception e) {}
                        }
                    }, 50L);
                }
            }
        };
    }

    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // Takes a bitmap from the cell's drawing cache before the cache is disabled again, to
        // serve as the floating image.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(view.getContext());
        iv.setImageBitmap(cache);
        return iv;
    }

    final void MoveAnim(View moveView, int[] startLocation, int[] endLocation, JsonTag.TagBean moveChannel, GridView clickGridView) {
        final int[] moveViewLocation = new int[2];
        moveView.getLocationInWindow(moveViewLocation);
        // The snapshot is placed in a full-size LinearLayout added to the decor view, so it can
        // fly over both grids.
        final ViewGroup moveViewGroup = getMoveViewGroup((Activity) moveView.getContext());
        final View mMoveView = getMoveView(moveViewGroup, moveView, moveViewLocation);
        // Moves from the start to the end window coordinates over 300 ms. Because fillAfter is
        // false, the view does not stay drawn at the end point.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The move flag is raised only when the animation starts, not at click time.
                mView.setIsMove(true);
            }

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {
                // Takes the floating view out of the overlay, then the overlay out of the decor
                // view.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
                // A DragGridView source means a user tag moved out, so the other grid reveals the
                // new item and the user adapter drops the entry marked by setRemove. Otherwise the
                // roles are reversed.
                if (clickGridView instanceof DragGridView) {
                    mView.getOutherAdapter().setVisible(true);
                    mView.getOutherAdapter().notifyDataSetChanged();
                    mView.getUserAdapter().remove();
                } else {
                    mView.getUserAdapter().setVisible(true);
                    mView.getUserAdapter().notifyDataSetChanged();
                    mView.getOutherAdapter().remove();
                }
                mView.setIsMove(false);
            }
        });
    }
    /**
     * Adds the snapshot to the overlay with margins equal to its window location and returns the
     * same view.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] moveViewLocation) {
        int x = moveViewLocation[0];
        int y = moveViewLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    private ViewGroup getMoveViewGroup(Activity activity) {
        ViewGroup moveViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(activity);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }
}
