/*
 * Shows the user's app shortcuts as a draggable list, reading every row from a data provider that
 * must be a MyAppProvider for the click and delete-mode paths. A long press puts one item into
 * delete mode through the provider, which sets its unInstan flag and rebinds that row so the
 * delete icon appears. The next tap anywhere then clears that mode instead of opening an app. A
 * drag move reorders the provider's list and renumbers ORDERPOS to match. A normal tap opens the
 * app's URL in BWebViewActivity, guarded by a static flag that all adapter instances share.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bases.BaseApplication;
import com.bases.baseinterface.IBaseActivity;
import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.configs.API;
import com.torrovel.provider.AbstractDataProvider;
import com.torrovel.provider.DataProvider;

import java.util.List;

public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.MyViewHolder>
        implements DraggableItemAdapter<MyAppAdapter.MyViewHolder> {

    /**
     * getItemId, getItemViewType and getItemCount all read from this provider, and the casts in
     * the click and delete-mode methods assume it is a MyAppProvider.
     */
    private AbstractDataProvider mProvider;

    private Vibrator mVibrator;
    /**
     * Static, so one flag gates web view launches for every adapter instance; a tap clears it
     * before launching and blocks later launches until something sets it back to true.
     */
    private static boolean isToActivity = true;
    /**
     * Set false when a long press starts delete mode and true again when a drag can start; any tap
     * that arrives while it is false is ignored.
     */
    public boolean isClick = true;

    public AbstractDataProvider getmProvider() {
        return mProvider;
    }

    // NOTE: Make accessible with short name
    private interface Draggable extends DraggableItemConstants {
    }

    /**
     * The click listeners read adapter and item at click time, so both must be set before the row
     * can be tapped.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        LinearLayout myAppItemBlock;
        RelativeLayout mContainer;
        TextView mItemText;
        ImageView mItemLogo;
        ImageView myAppDel;

        /**
         * Assigned by onCreateViewHolder right after construction, not in the constructor.
         */
        MyAppAdapter adapter;
        AppItem item = null;

        public MyViewHolder(View v) {
            super(v);

            myAppItemBlock = (LinearLayout) v.findViewById(R.id.myAppItemBlock);
            mContainer = (RelativeLayout) v.findViewById(R.id.myAppItem);
            mItemText = (TextView) v.findViewById(R.id.myAppText);
            mItemLogo = (ImageView) v.findViewById(R.id.myAppLogo);
            myAppDel = (ImageView) v.findViewById(R.id.myAppDel);

            // Both listeners are field initialisers, which run before the constructor body, so
            // they are already non-null here.
            v.setOnClickListener(itemClick);
            myAppDel.setOnClickListener(itemDelClick);
        }

        View.OnClickListener itemClick = (View v) -> {
            if (!adapter.isClick) {
                return;
            }
            // While any item is in delete mode, the tap only leaves that mode and passes the
            // current list to AppItem.moveFinish, so one tap never both exits delete mode and
            // opens an app.
            if (adapter.checkUninstan()) {
                adapter.clsUninstan();
                AppItem.moveFinish((IBaseActivity) v.getContext(), ((MyAppProvider) adapter.getmProvider()).getmData());
                return;
            }

            if (!MyAppAdapter.getIsToActivity()) return;
            if (v.getContext() instanceof IBaseActivity) {
                // Cleared before launching so a quick second tap cannot start a second web view.
                setIsToActivity(false);
                IBaseActivity activity = (IBaseActivity) v.getContext();
                Intent intent_webview = new Intent(v.getContext(), BWebViewActivity.class);
                intent_webview.putExtra("url", item.APPURL);
                intent_webview.putExtra("appid", item.APPID);
                activity.toActivity(intent_webview, 0);
            }
        };
        View.OnClickListener itemDelClick = (View v) -> {
            // When no user is logged in, delete mode is ended on every row before the item is
            // passed to AppItem.delApp.
            if (((Applica) Applica.getInstance()).getLoginUser() == null) {
                adapter.clsUninstan();
            }
            AppItem.delApp(v.getContext(), item);
        };
    }


    public MyAppAdapter(AbstractDataProvider dataProvider) {
        mProvider = dataProvider;

        // Ids come from the provider, so each item's id must be unique and must stay with that
        // item across moves.
        setHasStableIds(true);
        mVibrator = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_myapp, null);
        MyViewHolder myViewHolder = new MyViewHolder(v);
        myViewHolder.adapter = this;
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The provider's item data must be an AppItem; the logo path is appended to API.BASE_URL
        // to form the image URL.
        AppItem item = (AppItem) mProvider.getItem(position).getData();
        String logo = API.BASE_URL + item.APPHEADIMG;
        holder.item = item;
        holder.mItemText.setText(item.APPNAME);
        Glide.with(holder.mItemLogo.getContext()).load(logo).into(holder.mItemLogo);
        // The delete icon mirrors unInstan, which setDelete flips before it rebinds this row.
        if (item.unInstan) {
            holder.myAppDel.setVisibility(View.VISIBLE);
        } else {
            holder.myAppDel.setVisibility(View.GONE);
        }

        setItemColor(holder.myAppItemBlock, holder.item);
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A drop onto the same slot changes nothing, so neither the provider nor ORDERPOS is
        // touched.
        if (fromPosition == toPosition) {
            return;
        }

        // Default mode moves one item and notifies a single move; any other mode swaps the two
        // items, and the whole list is redrawn.
        if (mItemMoveMode == RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT) {
            mProvider.moveItem(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } else {
            mProvider.swapItem(fromPosition, toPosition);
            notifyDataSetChanged();
        }

        // Whatever order the provider now holds, the item at index i gets ORDERPOS i; for example,
        // after three items are reordered, their ORDERPOS values read 0, 1, 2 again.
        List<AppItem> list = ((MyAppProvider) mProvider).getmData();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).ORDERPOS = i;
        }
    }

    @Override
    public boolean onCheckCanStartDrag(MyAppAdapter.MyViewHolder holder, int position, int x, int y) {
        // Any row can start a drag from any touch point, and taps are enabled again here.
        isClick = true;
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyAppAdapter.MyViewHolder holder, int position) {
        // Only one row stays in delete mode: earlier ones are cleared before this position is set.
        if (checkUninstan()) {
            clsUninstan();
        }

        if (mProvider instanceof MyAppProvider) {
            ((MyAppProvider) mProvider).setDelete(position, true);
        }
        isClick = false;
        mVibrator.vibrate(50);

        // No range is returned, so the drag is not limited to part of the list.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    //是否有未完成执行的停靠删除操作
    public boolean checkUninstan() {
        // Returns true at the first item in delete mode; an empty list yields false.
        List<AppItem> list = ((DataProvider<AppItem>) mProvider).getmData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).unInstan) return true;
        }
        return false;
    }

    //查看当前点击的项目是不是未完成执行的停靠删除
    public boolean checkUninstan(int position) {
        // A position outside the provider's list throws IndexOutOfBoundsException from List.get.
        if (((DataProvider<AppItem>) mProvider).getmData().get(position).unInstan) {
            return true;
        }
        return false;
    }

    public void clsUninstan() {
        // Each flagged row goes through setDelete, so it is also rebound and loses its delete
        // icon.
        List<AppItem> list = ((DataProvider<AppItem>) mProvider).getmData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).unInstan) {
                ((MyAppProvider) mProvider).setDelete(i, false);
            }
        }
    }

    private int mItemMoveMode = RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT;

    /**
     * Returns this for chaining; the mode decides between move and swap in onMoveItem.
     */
    public MyAppAdapter setmItemMoveMode(int mItemMoveMode) {
        this.mItemMoveMode = mItemMoveMode;
        return this;
    }

    /**
     * Static synchronized, so reads and writes lock the class and every adapter instance sees one
     * value.
     */
    synchronized public static void setIsToActivity(boolean isToActivity) {
        MyAppAdapter.isToActivity = isToActivity;
    }

    synchronized public static boolean getIsToActivity() {
        return isToActivity;
    }

    /**
     * Tints the view's GradientDrawable background with the item's APPBACKGROUD colour, falling
     * back to opaque white; views with any other background are left unchanged.
     */
    public static void setItemColor(View view, AppItem item) {
        Drawable drawable = view.getBackground();
        if (drawable != null && drawable instanceof GradientDrawable) {
            // mutate gives this view its own drawable state, so recolouring one row does not
            // change other rows that share the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
            int color;
            // Values shorter than four characters go straight to white: "red" is 3 long and ends
            // up white, while "#FF0000" parses to red.
            if (item != null && item.APPBACKGROUD != null && !"".equals(item.APPBACKGROUD) && item.APPBACKGROUD.length() >= 4) {
                try {
                    color = Color.parseColor(item.APPBACKGROUD);
                } catch (IllegalArgumentException e) {
                    color = Color.parseColor("#FFFFFFFF");
                }
            } else {
                color = Color.parseColor("#FFFFFFFF");
            }
            if (gradientDrawable != null) {
                gradientDrawable.setColor(color);
                // setBackground needs API 16; older devices use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(gradientDrawable);
                } else {
                    view.setBackgroundDrawable(gradientDrawable);
                }
            }
        }
    }

}
