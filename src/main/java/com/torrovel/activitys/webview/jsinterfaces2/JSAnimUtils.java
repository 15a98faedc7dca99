/*
 * Animates a title bar's layout height between the full height andHei and the status bar height,
 * collapsing it to the status bar strip or expanding it back. Both methods use a 0-to-1 animator
 * only for its progress and set LayoutParams.height on every frame. Once the play time reaches
 * duration, each one snaps to the exact target height.
 */
package com.torrovel.activitys.webview.jsinterfaces2;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.utils.ScreenUtils;

/**
  *@Description 用于 js动画管理类
  */
public class JSAnimUtils {
    /**
     * andHei is the expanded height in px, including the status bar. Returns at once if the view
     * is already collapsed.
     */
    public static void titleHideAnim(final View view, final int duration, final int andHei) {
        final int statusHei = ScreenUtils.getStatusHeight(view.getContext());
        if (view.getLayoutParams().height == statusHei) {
            return;
        }
        // Example: andHei 200 and a 50 px status bar give allHei 150. At progress 0.4 the height
        // is 50 + (150 - 60) = 140.
        final int allHei = andHei - statusHei;
        view.clearAnimation();
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "ss", 0, 1);
        oa.setDuration(duration);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Setting the final height directly avoids the int cast leaving the bar slightly
                // off its target.
                if (animation.getCurrentPlayTime() >= duration) {
                    params.height = statusHei;
                } else {
                    float val = 0;
                    try {
                        val = Float.valueOf(animation.getAnimatedValue().toString());
                    } catch (Exception e) {

                    }
                    params.height = statusHei + (int) (allHei - val * allHei);
                }
                view.setLayoutParams(params);
            }
        });
        oa.start();
    }

    /**
     * Returns at once if the view already has the expanded height. With the numbers above,
     * progress 0.4 gives 50 + 60 = 110.
     */
    public static  void titleShowAnim(final View view, final int duration, final int andHei) {
        if (view.getLayoutParams().height == andHei) {
            return;
        }
        final int statusHei = ScreenUtils.getStatusHeight(view.getContext());
        final int allHei = andHei - statusHei;
        view.clearAnimation();
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "ss", 0, 1);
        oa.setDuration(duration);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (animation.getCurrentPlayTime() >= duration) {
                    params.height = andHei;
                } else {
                    float val = 0;
                    try {
                        val = Float.valueOf(animation.getAnimatedValue().toString());
                    } catch (Exception e) {

                    }
                    params.height = statusHei + (int) (allHei * val);
                }
                view.setLayoutParams(params);
            }
        });
        // Makes sure the bar is visible while it grows.
        view.setVisibility(View.VISIBLE);
        oa.start();
    }
}
