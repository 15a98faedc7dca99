/*
 * Hit testing for views, with their translation taken into account.
 */
package com.torrovel.sutils;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewUtils {

    /**
     * The coordinates are in the parent's space, and every edge is inclusive. With left 10 and
     * translationX 4.6, `tx` is 5 and the left edge is 15. The cast truncates toward zero, so −2.6
     * becomes −2.
     */
    public static boolean hitTest(View view, int x, int y) {
        final int tx = (int) (ViewCompat.getTranslationX(view) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(view) + 0.5f);
        final int left = view.getLeft() + tx;
        final int right = view.getRight() + tx;
        final int top = view.getTop() + ty;
        final int bottom = view.getBottom() + ty;

        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
