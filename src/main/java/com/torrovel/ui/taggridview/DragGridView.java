/*
 * Grid in which a long press lifts a cell so it can be dragged to a new slot. The long press
 * captures a bitmap of the cell and tells the adapter to hide it. Each move onto another cell asks
 * the adapter to move the item there, and release or cancel drops the bitmap and shows every cell
 * again. The floating bitmap is drawn over the children at the finger, keeping the original grab
 * offset.
 */
package com.torrovel.ui.taggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长按拖动可调整顺序的 GridView; 第一项(默认分类)固定不动。adapter 须实现 {@link DragAdapter}
 */
public class DragGridView extends OtherGridView {
    public interface DragAdapter {
        /** 隐藏 position 处的项 (-1 全部显示) */
        void setRemove(int position);

        /** 把 from 处的项移到 to */
        void exchange(int from, int to);
    }

    private Bitmap dragBitmap;
    private int dragPosition;
    /**
     * The last touch point, updated first on every event, so startDrag can use the press position
     * to work out the grab offset.
     */
    private float touchX, touchY, offsetX, offsetY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> startDrag(view, position));
    }

    private boolean startDrag(View view, int position) {
        // Returning false leaves the long press unhandled for position 0.
        if (position <= 0) return false;
        view.setDrawingCacheEnabled(true);
        // Copied so the bitmap outlives the drawing cache, which is switched off on the next line.
        dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        dragPosition = position;
        ((DragAdapter) getAdapter()).setRemove(position);
        // Stops a scrolling parent from taking over the gesture during the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        if (dragBitmap == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition((int) touchX, (int) touchY);
                // to > 0 also rejects INVALID_POSITION (-1) when the finger is between cells.
                if (to > 0 && to != dragPosition) {
                    ((DragAdapter) getAdapter()).exchange(dragPosition, to);
                    dragPosition = to;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragBitmap = null;
                ((DragAdapter) getAdapter()).setRemove(-1);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
    }
}
