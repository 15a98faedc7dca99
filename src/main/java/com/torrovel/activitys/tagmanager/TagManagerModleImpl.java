/*
 * Implements the tag model. Both fetch methods post the same news-class request with the given
 * params, and getNotUserList takes an ID-based difference using nested linear scans.
 */
package com.torrovel.activitys.tagmanager;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.torrovel.beans.JsonTag;
import com.torrovel.configs.API;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型的实现类
 */
public class TagManagerModleImpl extends TagManagerContract.TagManagerModle {

    @Override
    public Callback.Cancelable getUserTag(AbsCallback<String> http, Object[] params) {
        return new API.getNewsClass(params).sendRequestPost(http);
    }

    @Override
    public Callback.Cancelable getOutherTag(AbsCallback<String> http, Object[] params) {
        return new API.getNewsClass(params).sendRequestPost(http);
    }

    /**
     * Example: typeList IDs {1,2} and outherList IDs {1,3,4} give {3,4}. The order of outherList
     * is kept and duplicates within it survive. The cost is size(outherList) × size(typeList)
     * comparisons.
     */
    @Override
    public List<JsonTag.TagBean> getNotUserList(List<JsonTag.TagBean> typeList, List<JsonTag.TagBean> outherList){
        List<JsonTag.TagBean> list = new ArrayList<>();
        for(int i=0;i<outherList.size();i++)
            if(!checkUserType(typeList, outherList.get(i)))
                list.add(outherList.get(i));
        return list;
    }

    /**
     * Matches by ID equals, so tag.ID must be non-null.
     */
    private boolean checkUserType(List<JsonTag.TagBean> typeList,JsonTag.TagBean tag){
        for(int i=0;i<typeList.size();i++)
             if(tag.ID.equals(typeList.get(i).ID))
                return true;
        return false;
    }
}
