package com.ui.banner;

/**
 * 为每个轮播页创建 {@link Holder}
 */
public interface CBViewHolderCreator<T> {
    Holder<T> createHolder();
}
