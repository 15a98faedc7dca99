/*
 * Full-screen overlay for a step-by-step guide: show adds it to the activity's decor view, and
 * each tap moves to the next CommandBean. For each step the listener is told first. After a posted
 * layout pass, the target view's bounds are converted into overlay coordinates and the hint is
 * placed below or above the target. onDraw then darkens everything except that rectangle, and a
 * tap after the last step removes the overlay.
 */
package com.ui.guideview.command;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 首次运行的引导: 在界面上盖一层遮罩, 依次指出每个 CommandBean 的控件并显示其文字, 点击进入下一项
 */
public class MutiComponent extends FrameLayout {
    public interface OnShowListener {
        /** 某一项即将显示 */
        void onShow(CommandBean bean);
    }

    private final List<CommandBean> beans;
    private final OnShowListener listener;
    private final TextView textView;
    private final Paint paint = new Paint();
    private final Rect target = new Rect();
    /**
     * Index of the next step to show, not of the step on screen.
     */
    private int index = 0;

    /**
     * Private, so instances are created only through show.
     */
    private MutiComponent(Context context, List<CommandBean> beans, OnShowListener listener) {
        super(context);
        this.beans = beans;
        this.listener = listener;
        setWillNotDraw(false);
        // Semi-transparent black for the mask.
        paint.setColor(0xB0000000);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        // A tap anywhere on the overlay advances the guide, including on the highlighted area; the
        // clickable overlay also takes the touches meant for the views below.
        setOnClickListener(v -> next());
    }

    public static void show(List<CommandBean> beans, OnShowListener listener) {
        // A null or empty list shows nothing.
        if (beans == null || beans.isEmpty()) return;
        Context context = beans.get(0).view.getContext();
        // Unwraps ContextWrapper layers until an Activity is reached, so the first step's view
        // must belong to an Activity window for the cast below.
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        MutiComponent guide = new MutiComponent(context, beans, listener);
        decor.addView(guide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Shows the first step right away.
        guide.next();
    }

    private void next() {
        // A tap after the last step removes the overlay from the decor view.
        if (index >= beans.size()) {
            ((ViewGroup) getParent()).removeView(this);
            return;
        }
        CommandBean bean = beans.get(index++);
        // The listener is called before the posted measurement, so a view change it makes, such as
        // switching tabs, can take effect first.
        if (listener != null) listener.onShow(bean);
        textView.setText(bean.text);
        // Posted so the overlay and the target have been laid out and report real positions and
        // sizes.
        post(() -> {
            int[] loc = new int[2], own = new int[2];
            bean.view.getLocationInWindow(loc);
            getLocationInWindow(own);
            // Window positions minus the overlay's own offset give coordinates inside the overlay.
            // For example, a target at (100, 300) and an overlay at (0, 50) give left 100 and top
            // 250.
            target.set(loc[0] - own[0], loc[1] - own[1],
                    loc[0] - own[0] + bean.view.getWidth(), loc[1] - own[1] + bean.view.getHeight());
            int gap = (int) (16 * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // For a target in the upper half, the text goes 16 dp below it; otherwise it is
            // anchored to the bottom, 16 dp above the target's top. Example: height 1000, target
            // top 700 and gap 32 give bottomMargin 332.
            if (target.centerY() < getHeight() / 2) {
                lp.gravity = Gravity.TOP;
                lp.topMargin = target.bottom + gap;
            } else {
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = getHeight() - target.top + gap;
            }
            textView.setLayoutParams(lp);
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 目标控件之外的区域变暗
        int w = getWidth(), h = getHeight();
        // Four bands (above, below, left, right) cover everything except the target. Before the
        // first measurement the target is empty (0,0,0,0), so the second band darkens the whole
        // overlay.
        canvas.drawRect(0, 0, w, target.top, paint);
        canvas.drawRect(0, target.bottom, w, h, paint);
        canvas.drawRect(0, target.top, target.left, target.bottom, paint);
        canvas.drawRect(target.right, target.top, w, target.bottom, paint);
    }
}
