/*
 * Callback that switches an app list between all entries and a subset.
 */
package com.torrovel.activitys.appcenter;

public interface IUpdateType {
    void updateType(boolean isAllApp);
}
