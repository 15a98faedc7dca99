/*
 * Sends the banner and my-app requests as POSTs through the API request classes, passing the
 * caller's params and callback along, and returns the Cancelable so the caller can cancel.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.common.Callback;
import com.torrovel.configs.API;

public class NavTab0ModleImpl extends NavTab0Contract.NavTab0Modle {
    @Override
    Callback.Cancelable getBaners(AbsCallback<String> absCallback, Object[] params) {
        return new API.getBanner(params).sendRequestPost(absCallback);
    }

    @Override
    Callback.Cancelable getMyApp(AbsCallback<String> absCallback, Object[] params) {
        return new API.getMyApp(params).sendRequestPost(absCallback);
    }
}
