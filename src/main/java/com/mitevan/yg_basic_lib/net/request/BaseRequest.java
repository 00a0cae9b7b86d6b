/*
 * Builds an OkHttp request through chained setters and sends it with the shared client from
 * YGNetConfig. Each setter stores its value in a field and returns this cast to the subclass type,
 * so calls chain. executeRequest calls generateRequest, which asks the subclass for a
 * method-specific builder that may read mParams for a body, then adds tag, url and merged headers.
 * Params are cleared once the request is built, but url, tag and headers stay on the object for
 * its next use.
 */
package com.mitevan.yg_basic_lib.net.request;

import android.support.annotation.NonNull;

import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.YGNetConfig;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;
import com.mitevan.yg_basic_lib.net.response.YGCallBack;
import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.mitevan.yg_basic_lib.utils.NetUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 请求基类
 */
public abstract class BaseRequest<T extends BaseRequest> {

    protected String mUrl;
    protected Object mTag;
    /**
     * Created lazily by header(); getAllHeader() also creates it if still null, then merges the
     * global headers into it.
     */
    protected LinkedHashMap<String, String> mHeaders = null;
    protected RequestParams mParams = null;

    /**
     * 设置请求标识
     *
     * @param tag 请求标识
     */
    public T tag(Object tag) {
        this.mTag = tag;
        return (T) this;
    }

    /**
     * 添加请求头
     *
     * @param key 键
     * @param value 值
     */
    public T header(String key, String value) {
        if (null == mHeaders)
            mHeaders = new LinkedHashMap<>();

        mHeaders.put(key, value);

        return (T) this;
    }

    public T headers(LinkedHashMap<String, String> headers) {
        // A null map resets headers to an empty one; otherwise the caller's map itself becomes
        // mHeaders and replaces every header added before.
        mHeaders = null == headers ? new LinkedHashMap<String, String>() : headers;
        return (T) this;
    }

    /**
     * 设置请求地址
     *
     * @param url 请求地址
     */
    public T url(@NonNull String url) {
        this.mUrl = url;
        return (T) this;
    }

    /**
     * 添加请求参数
     *
     * @param key 键
     * @param value 值
     */
    public T addParam(String key, String value) {
        if (null == mParams)
            mParams = new RequestParams();

        mParams.put(key, value);

        return (T) this;
    }

    /**
     * 添加请求参数
     *
     * @param params 参数列表
     */
    public T addParams(RequestParams params) {
        if (params != null) {
            if (null == mParams)
                mParams = new RequestParams();

            mParams.putAll(params);
        }

        return (T) this;
    }

    /**
     * 执行网络请求
     *
     * @param callBack 回调
     */
    public T executeRequest(AbsCallBack callBack) {
        Request request = generateRequest();
        OkHttpClient okHttpClient = YGNetConfig.getInstance().getOkHttpClient();

        callBack.before(request);

        // Clearing comes after generateRequest, so the subclass builder has already read the
        // params into the body, and they do not carry over to the next request on this object.
        if (mParams != null)
            mParams.clear();

        // Without a network, onFail runs right away on the calling thread and no call is enqueued.
        if (!NetUtil.isNetworkAvailable(ContextUtil.getContext()))  // 检查网络状态
            callBack.onFail(new Exception("network unavailability"), request);
        else
            okHttpClient.newCall(request).enqueue(new YGCallBack(callBack));

        return (T) this;
    }

    /**
     * 获取具体请求
     */
    private Request generateRequest() {
        Request.Builder builder = generateRequestBuilder();
        Object tag = mTag;  // 获取请求标识
        String url = mUrl;  // 获取请求地址

        // 未设置标识时，使用去掉查询参数的地址作为标识
        if (tag == null) {
            // Example: url "/api/list?page=2" gives tag "/api/list", while a url without '?' is
            // its own tag.
            tag = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
        }

        builder.tag(tag);  // 标识当前请求
        builder.url(url);  // 设置请求地址

        Iterator<Map.Entry<String, String>> iterator = getAllHeader().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    /**
     * 获取具体请求构造器
     */
    protected abstract Request.Builder generateRequestBuilder();

    /**
     * 获取所有的请求头
     *
     * @return 请求头列表
     */
    private LinkedHashMap<String, String> getAllHeader() {
        LinkedHashMap<String, String> headers = YGNetConfig.getInstance().getHeaders();

        if (mHeaders == null) {
            mHeaders = new LinkedHashMap<>();
        }
        if (headers != null) {
            // Global headers are put after the per-request ones, so on a shared key the global
            // value wins.
            mHeaders.putAll(headers);
        }

        return mHeaders;
    }

}
