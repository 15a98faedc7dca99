/*
 * Clickable RelativeLayout that takes the theme's selectableItemBackground when the layout gives
 * it no background, so presses show feedback.
 */
package com.torrovel.ui.buttom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 标题栏上的矩形按钮, 里面放图标或文字(子控件写在布局里)
 */
public class ButtonRectangle extends RelativeLayout {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        if (getBackground() == null) {
            // The attribute is resolved against the context's theme, and the TypedArray is
            // recycled once index 0 has been read.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            setBackgroundDrawable(a.getDrawable(0));
            a.recycle();
        }
    }
}
