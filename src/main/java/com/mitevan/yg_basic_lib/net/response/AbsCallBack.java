package com.mitevan.yg_basic_lib.net.response;

import okhttp3.Request;

/**
 * 回调抽象基类
 */
public abstract class AbsCallBack<T> implements OnResponseListener<T> {

    /**
     * 请求发出前调用
     */
    public void before(Request request) {}

    /**
     * YGCallBack calls after() first and then this. For BitmapCallBack, result may be null.
     */
    public abstract void onSuccess(T result, Request request);

    /**
     * 请求结束后调用
     */
    public void after(Request request) {}

}
