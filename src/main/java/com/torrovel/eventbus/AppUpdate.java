/*
 * Immutable event for the event bus that carries one AppItem and whether it was added or removed.
 */
package com.torrovel.eventbus;

import com.torrovel.beans.AppItem;

/**
 * 我的应用有变化(添加或删除)的通知
 */
public class AppUpdate {
    public final AppItem item;
    /** 0: 添加; 1: 删除 */
    public final int type;

    public AppUpdate(AppItem item, int type) {
        this.item = item;
        this.type = type;
    }
}
