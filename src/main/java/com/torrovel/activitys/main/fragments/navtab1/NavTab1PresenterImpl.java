/*
 * Loads news tags through the model and hands the view a list on every finish, empty when the
 * request fails or the response has no data.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonTag;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class NavTab1PresenterImpl extends NavTab1Contract.NavTab1Presenter {
    @Override
    public void getUserTag(Object[] param) {
        mModle.getUserTag(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                // Starting empty means updateUserTag still runs on failure, which lets the view
                // show its empty-state banner.
                List<JsonTag.TagBean> beans = new ArrayList<>();
                if ( getIsSucces()) {
                    JsonTag jsonTag = getJsonBean(JsonTag.class);
                    // Both the parsed bean and its data list must be non-null before anything is
                    // added.
                    if (ModelUtils.isNotNull(jsonTag)&&ModelUtils.isNotNull(jsonTag.data))
                    beans.addAll(jsonTag.data);
                }
                mView.updateUserTag(beans);
            }
        },param);
    }
}
