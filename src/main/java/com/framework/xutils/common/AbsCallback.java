/*
 * Records whether the request succeeded and what it returned, so onFinished can read the outcome
 * through the getters. onError and onCancelled reset both fields, so the last outcome recorded is
 * the one read.
 */
package com.framework.xutils.common;

import com.google.gson.Gson;

/**
 * 请求回调: 记录请求结果, 在onFinished()中通过getIsSucces()/getResult()/getJsonBean()取用
 */
public abstract class AbsCallback<T> implements Callback.CommonCallback<T> {

    private boolean isSuccess = false;
    private T result = null;

    @Override
    public void onSuccess(T result) {
        this.isSuccess = true;
        this.result = result;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        isSuccess = false;
        result = null;
    }

    @Override
    public void onCancelled(CancelledException cex) {
        isSuccess = false;
        result = null;
    }

    @Override
    public void onFinished() {
    }

    /** 请求是否成功 */
    public boolean getIsSucces() {
        return isSuccess;
    }

    public T getResult() {
        return result;
    }

    /** 把返回内容按json解析为clazz, 请求失败或无法解析时为null */
    public <E> E getJsonBean(Class<E> clazz) {
        // Parses result.toString() with Gson. Any exception while parsing yields null instead of
        // propagating.
        if (!isSuccess || result == null)
            return null;
        try {
            return new Gson().fromJson(result.toString(), clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
