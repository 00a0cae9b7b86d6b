/*
 * Single entry point that maps each HTTP method to its request class and returns whatever that
 * class's getInstance gives. For GET that is one shared object, so every call to get() hands back
 * the same builder, with any fields left over from earlier use.
 */
package com.mitevan.yg_basic_lib.net;

import com.mitevan.yg_basic_lib.net.request.BaseRequest;
import com.mitevan.yg_basic_lib.net.request.DeleteRequest;
import com.mitevan.yg_basic_lib.net.request.GetRequest;
import com.mitevan.yg_basic_lib.net.request.HeadRequest;
import com.mitevan.yg_basic_lib.net.request.PostRequest;
import com.mitevan.yg_basic_lib.net.request.PutRequest;

/**
 * 网络请求入口，按请求方式返回对应的请求构造器
 */
public class YGNetManager {

    private static final YGNetManager instance = new YGNetManager();

    private YGNetManager() {}

    public static YGNetManager getInstance() {
        return instance;
    }

    public BaseRequest get() {
        return GetRequest.getInstance();
    }

    public BaseRequest post() {
        return PostRequest.getInstance();
    }

    public BaseRequest put() {
        return PutRequest.getInstance();
    }

    public BaseRequest delete() {
        return DeleteRequest.getInstance();
    }

    public BaseRequest head() {
        return HeadRequest.getInstance();
    }
}
