/*
 * Holds the AppItem list behind the app list and lets the adapter switch one item's delete mode on
 * or off.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.support.v7.widget.RecyclerView;

import com.torrovel.beans.AppItem;
import com.torrovel.provider.DataProvider;

import java.util.List;

public class MyAppProvider extends DataProvider<AppItem> {
    RecyclerView.Adapter mAdapter;

    public MyAppProvider(List<AppItem> user) {
        super(user);
    }

    public MyAppProvider setmAdapter(RecyclerView.Adapter mAdapter) {
        this.mAdapter = mAdapter;
        return this;
    }

    /**
     * mAdapter must be set through setmAdapter first, and position must be in range; the row is
     * rebound so its delete icon shows or hides.
     */
    public void setDelete(int position, boolean d) {
        getmData().get(position).unInstan = d;
        mAdapter.notifyItemChanged(position);
    }
}
