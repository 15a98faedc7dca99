/*
 * Shows one tag's news in a list with pull-to-refresh and load-more. getInstance stores the tag in
 * the arguments, and init reads it, builds the adapter and list, and requests the first page.
 * Refresh and load-more write the offset into the shared newsParams array before asking the
 * presenter. updateNewsList advances startPos by the number of items returned and then either
 * replaces the rows or adds the new page.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab1.adapter.NewsListAdapter;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.SBaseFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_news)
public class NewsFragment extends SBaseFragment<NewsPresenterImpl,NewsModleImpl> implements NewsContract.NewsView, XRecyclerView.LoadingListener {

    @ViewInject(R.id.main_newsTabList)
    XRecyclerView newsRec;
    @ViewInject(R.id.main_newsNotData)
    TextView newsNotData;
    private final int pagerSize = 15;
    private int startPos = 0;
    NewsListAdapter recListAdapter = null;
    List<JsonNewsBean.NewsItem>       newsList = new ArrayList<>();

    JsonTag.TagBean    type = null;
    public static final String newsType = "type";

    /**
     * Shared request array of page size, offset and tag ID: init sets index 2, and index 1 is
     * rewritten before each refresh or load-more.
     */
    final Object[] newsParams = new Object[] {pagerSize,startPos,""};

    public static Fragment getInstance(JsonTag.TagBean type){
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(newsType,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {
        type = (JsonTag.TagBean) getArguments().getSerializable(newsType);
        // This must run before any request because the presenter reads params[2] as the cache key
        // when a request finishes.
        newsParams[2] = type.ID;

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recListAdapter = new NewsListAdapter(getContext(),newsList, this, R.layout.item_news);
        newsRec.setLayoutManager(manager);
        newsRec.setLoadingListener(this);
        newsRec.setAdapter(recListAdapter);
        newsRec.setRefreshProgressStyle(25);
        newsRec.setLoadingMoreProgressStyle(4);
        newsRec.setEmptyView(newsNotData);

        mPresenter.getNewsList(newsParams, LOAD_INIT);

        newsNotData.setOnClickListener(v -> mPresenter.getNewsList(newsParams, LOAD_RESH));

    }

    @Override
    public void updateNewsList(List<JsonNewsBean.NewsItem> list, int isLoad) {
        // The offset grows on every response, including init and refresh; for example, a refresh
        // that returns 15 items leaves startPos at 15, so the next load-more asks for offset 15.
        startPos += list.size();
        switch (isLoad){
            case LOAD_INIT:
            case LOAD_RESH:
                newsList.clear();
                recListAdapter.clear();
                newsRec.refreshComplete();
                break;
            case LOAD_UP:
                if (list.size() == 0){
                    // An empty page means there is nothing more to load; the user is told, and
                    // loadMoreComplete still runs below.
                    mPresenter.toast("这会儿没有更多内容了");
                }
                // newsList now holds only this page, and the adapter, which is not cleared in this
                // branch, receives just the new items through addAll.
                newsList.clear();
                newsRec.loadMoreComplete();
                break;
        }

        newsList.addAll(list);
        recListAdapter.addAll(newsList);

    }

    @Override
    public JsonTag.TagBean getTagType() {
        return type;
    }

    @Override
    public void onRefresh() {
        // Resets both the field and the request offset to 0 so a refresh starts from the first
        // page.
        newsParams[1] = startPos = 0;
        mPresenter.getNewsList(newsParams, LOAD_RESH);
    }

    @Override
    public void onLoadMore() {
        newsParams[1] = startPos;
        mPresenter.getNewsList(newsParams, LOAD_UP);
    }
}
