/*
 * Two-state switch drawn on a canvas. A click flips isOpen, redraws and calls the listener's open
 * or close, and setState can change the state silently when notify is false. The track is green
 * when open and gray when closed, the white thumb sits on the right or left, and the shape type
 * picks square or fully rounded corners.
 */
package com.torrovel.ui.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: 点击切换开/关并通知 {@link SlideListener}
 */
public class SlideSwitch extends View {
    /**
     * Values for setShapeType. Any value other than SHAPE_CIRCLE draws like SHAPE_RECT, since only
     * SHAPE_CIRCLE produces a corner radius.
     */
    private static final int SHAPE_RECT = 1;
    private static final int SHAPE_CIRCLE = 2;

    public interface SlideListener {
        void open();

        void close();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shapeType = SHAPE_RECT;
    private boolean isOpen = false;
    private SlideListener listener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Clicks always pass notify true, so every user toggle reaches the listener.
        setOnClickListener(v -> setState(!isOpen, true));
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    /** 设置开关状态, notify 为 true 时通知监听器 */
    public void setState(boolean open, boolean notify) {
        isOpen = open;
        invalidate();
        if (notify && listener != null) {
            if (open) listener.open();
            else listener.close();
        }
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 48×26 dp. resolveSize keeps it when the parent allows any size, caps
        // it under AT_MOST and uses an EXACTLY size as given.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (26 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float r = shapeType == SHAPE_CIRCLE ? h / 2f : 0;
        paint.setColor(isOpen ? 0xFF4CAF50 : 0xFFCCCCCC);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        // The thumb is a square of side h-2*pad. Example: w=96 and h=52 give pad 5; the open thumb
        // spans x 49..91 and the closed thumb x 5..47, both with y 5..47.
        int pad = h / 10;
        float left = isOpen ? w - h + pad : pad;
        rect.set(left, pad, left + h - 2 * pad, h - pad);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
