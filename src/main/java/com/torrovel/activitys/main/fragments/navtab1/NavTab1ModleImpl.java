/*
 * Fetches news tags by posting the given parameters through API.getNewsClass and returns that
 * request's Cancelable handle.
 */
package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.torrovel.configs.API;

public class NavTab1ModleImpl extends NavTab1Contract.NavTab1Modle {
    @Override
    public Callback.Cancelable getUserTag(AbsCallback<String> absCallback, Object[] param) {
        API.getNewsClass api = new API.getNewsClass(param);
        return api.sendRequestPost(absCallback);
    }
}
