/*
 * Fetches news pages over the network and keeps cached JSON responses in the local database, keyed
 * by group ID.
 */
package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.framework.xutils.db.sqlite.WhereBuilder;
import com.torrovel.beans.dbbeans.DBNewsBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;

import java.util.List;

public class NewsModleImpl extends NewsContract.NewsModle {
    @Override
    public Callback.Cancelable getNewsList(AbsCallback<String> call, Object[] params) {
        return new API.getNews(params).sendRequestPost(call);
    }

    @Override
    public void saveLocal(DBNewsBean data) {
        // Rows already stored for this GROUPID are deleted first, so the cache for a group holds
        // only the newest saved response.
        delete(DBNewsBean.class, WhereBuilder.b("GROUPID","=",data.GROUDID));
        saveOrUpdate(data);
    }

    @Override
    public String getLocalNewsList(String params) {
        // Returns the json of the first matching row, or "" when nothing is cached for the group
        // ID.
        List<DBNewsBean> list = loadDBData(DBNewsBean.class, WhereBuilder.b("GROUPID","=",params));
        if (ModelUtils.isNotNull(list) && list.size() > 0){
            return list.get(0).json;
        }
        return "";
    }
}
