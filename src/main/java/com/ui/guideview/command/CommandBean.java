/*
 * Immutable guide step read by MutiComponent; the whole bean goes to OnShowListener.onShow before
 * the step is drawn.
 */
package com.ui.guideview.command;

import android.view.View;

/**
 * 引导提示的一项: 要指出的控件、提示文字、显示时要切换到的页签
 */
public class CommandBean {
    public final View view;
    public final String text;
    public final int pos;

    public CommandBean(View view, String text, int pos) {
        this.view = view;
        this.text = text;
        this.pos = pos;
    }
}
