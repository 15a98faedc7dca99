/*
 * Contract for a reorderable list: count, lookup by position, move and swap. The Data base class
 * gives each item a stable id and a view type, and getData casts the item to T, so a subclass is
 * meant to be declared as Data of itself.
 */
package com.torrovel.provider;

/**
 * 可拖动列表(RecyclerViewDragDropManager)的数据提供者
 */
public abstract class AbstractDataProvider {

    /** 列表项: 稳定的id、视图类型与数据本身 */
    public static class Data<T> {
        /** 稳定id, 由DataProvider分配 */
        public long mId;
        public int mViewType;

        public long getId() {
            return mId;
        }

        public int getViewType() {
            return mViewType;
        }

        /** 列表项的数据(即本身) */
        @SuppressWarnings("unchecked")
        public T getData() {
            // Unchecked cast of this. It holds only when the item's class extends Data of itself,
            // which DataProvider's type bound requires.
            return (T) this;
        }
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    /** 把fromPosition的项移到toPosition, 其间的项依次挪动 */
    public abstract void moveItem(int fromPosition, int toPosition);

    /** 交换两项 */
    public abstract void swapItem(int fromPosition, int toPosition);
}
