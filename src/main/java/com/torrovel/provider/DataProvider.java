/*
 * List-backed provider that reorders the caller's list in place. Ids come from one static counter
 * shared by every provider, so they are unique across lists in the process, and an item keeps its
 * id once it has one.
 */
package com.torrovel.provider;

import java.util.Collections;
import java.util.List;

/**
 * 基于列表的数据提供者, 直接操作传入的列表; 每项首次取用时分配唯一的稳定id
 */
public class DataProvider<T extends AbstractDataProvider.Data<T>> extends AbstractDataProvider {

    private static long sNextId = 1;

    private final List<T> mData;

    public DataProvider(List<T> data) {
        mData = data;
    }

    public List<T> getmData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int index) {
        T item = mData.get(index);
        // 0 means no id yet: the first item fetched gets 1, the next gets 2, and so on.
        if (item.mId == 0)
            item.mId = sNextId++;
        return item;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition)
            return;
        // Example: moving [A,B,C] from 0 to 2 gives [B,C,A], while swapItem(0, 2) gives [C,B,A].
        mData.add(toPosition, mData.remove(fromPosition));
    }

    @Override
    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition)
            return;
        Collections.swap(mData, fromPosition, toPosition);
    }
}
