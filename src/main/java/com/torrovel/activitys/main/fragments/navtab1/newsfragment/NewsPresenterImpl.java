/*
 * Requests a news page and, when the request finishes, turns the response into a list for the
 * view. A successful init or refresh response with items is cached under the tag ID. A failed init
 * or refresh falls back to that cache, and a failed load-more gives an empty list. The view
 * receives a list, possibly empty, on every finished request.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonNewsBean;
import com.torrovel.beans.dbbeans.DBNewsBean;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsPresenterImpl extends NewsContract.NewsPresenter {
    @Override
    public void getNewsList(Object[] params, int isLoad) {
        AbsCallback<String> call = new AbsCallback<String>(){
            @Override
            public void onFinished() {
                List<JsonNewsBean.NewsItem> list = new ArrayList<>();
                JsonNewsBean jsonBean = null;
                if (getIsSucces()){
                    jsonBean = getJsonBean(JsonNewsBean.class);
                    // Only first pages (init or refresh) that contain items are cached, so a later
                    // page never overwrites the copy the fallback reads.
                    if (isLoad != NewsContract.NewsView.LOAD_UP && ModelUtils.isNotNull(jsonBean) && ModelUtils.isNotNull(jsonBean.data)
                            && jsonBean.data.size() > 0){
                        DBNewsBean data = new DBNewsBean();
                        data.json = getResult();
                        data.GROUDID = params[2].toString();
                        mModle.saveLocal(data);
                    }
                }else if (isLoad != NewsContract.NewsView.LOAD_UP) {
                    // request failed: fall back to the locally cached first page
                    jsonBean = mModle.json2bean(mModle.getLocalNewsList(params[2].toString()), JsonNewsBean.class);
                }

                // A null bean, null data or empty data all lead to an empty list, which the view
                // treats as no more content on load-more.
                if (ModelUtils.isNotNull(jsonBean) && ModelUtils.isNotNull(jsonBean.data) && jsonBean.data.size() > 0){
                    list.addAll(jsonBean.data);
                }

                // This is called for every outcome so the list's refresh or load-more indicator
                // always completes.
                mView.updateNewsList(list, isLoad);
            }
        };
        mModle.getNewsList(call, params);
    }

}
