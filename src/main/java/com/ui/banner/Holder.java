/*
 * Page contract for the banner: createView is called once per page, then UpdateUI fills that view
 * with the item at position.
 */
package com.ui.banner;

import android.content.Context;
import android.view.View;

/**
 * 轮播页的视图持有者: 创建页面视图并把数据显示到上面
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
