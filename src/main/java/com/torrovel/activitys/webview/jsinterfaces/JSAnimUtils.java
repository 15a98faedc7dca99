/*
 * Collapses or expands a view's layout height between the status-bar height and a given full
 * height over a given duration. Both methods start an ObjectAnimator that runs from 0 to 1 and do
 * all the resizing in its update listener. On each frame the listener rewrites LayoutParams.height
 * from the animated fraction, and on the final frame it snaps the height to the exact target.
 */
package com.torrovel.activitys.webview.jsinterfaces;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.utils.ScreenUtils;

public class JSAnimUtils {

	/**
	 * 隐藏标题动画
	 */
	public static void titleHideAnim(final View v, final int time, final int fullHeight) {

		final int statusHeight = ScreenUtils.getStatusHeight(v.getContext());
		// If the height already equals the status-bar height, the view is already collapsed and
		// nothing is started.
		if (v.getLayoutParams().height == statusHeight) {
			return;
		}
		// This is the distance between the two states. For example, a fullHeight of 200 and a
		// status height of 60 give 140.
		final int animHeight = fullHeight - statusHeight;
		// Clears any view animation set on v before the new animator starts.
		v.clearAnimation();
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "ss", 0, 1);
		animator.setDuration(time);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				// Once play time reaches the duration, the height is set to the exact collapsed
				// value so truncation cannot leave it a pixel off.
				if (animation.getCurrentPlayTime() >= time) {
					layoutParams.height = statusHeight;
				} else {
					float num = 0;
					try {
						// If parsing fails, num stays 0, which keeps the view at full height for
						// this frame.
						num = Float.valueOf(animation.getAnimatedValue().toString());
					} catch (Exception e) {
					}
					// With a status height of 60 and an animHeight of 140, a num of 0.5 gives 60 +
					// (int)(140 - 70) = 130.
					layoutParams.height = statusHeight + (int) (animHeight - num * animHeight);
				}
				v.setLayoutParams(layoutParams);
			}

		});
		animator.start();
	}

	/**
	 * 显示标题动画
	 */
	public static void titleShowAnim(final View v, final int time, final int fullHeight) {

		// Skips the animation when the view is already at full height.
		if (v.getLayoutParams().height == fullHeight) {
			return;
		}
		final int statusHeight = ScreenUtils.getStatusHeight(v.getContext());
		final int animHeight = fullHeight - statusHeight;
		v.clearAnimation();
		ObjectAnimator animator = ObjectAnimator.ofFloat(v, "ss", 0, 1);
		animator.setDuration(time);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				if (animation.getCurrentPlayTime() >= time) {
					layoutParams.height = fullHeight;
				} else {
					float num = 0;
					try {
						num = Float.valueOf(animation.getAnimatedValue().toString());
					} catch (Exception e) {
					}
					// With a status height of 60 and an animHeight of 140, a num of 0.25 gives 60
					// + 35 = 95.
					layoutParams.height = statusHeight + (int) (animHeight * num);
				}
				v.setLayoutParams(layoutParams);
			}

		});
		// The view is made visible before the animator starts so the expansion can be seen.
		v.setVisibility(View.VISIBLE);
		animator.start();
	}

}
