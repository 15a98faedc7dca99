package com.permission;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface AcpListener {

    /** 全部权限已授予 */
    void onGranted();

    /** 被拒绝的权限 */
    void onDenied(List<String> permissions);
}
