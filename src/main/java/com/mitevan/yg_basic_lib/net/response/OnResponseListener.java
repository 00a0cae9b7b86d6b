package com.mitevan.yg_basic_lib.net.response;

import android.graphics.Bitmap;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 回调监听器
 */
public interface OnResponseListener<T> {

    /**
     * 解析数据
     *
     * @param body 传入返回的结果
     * @return   返回解析后的结果
     * @throws IOException
     */
    T onConvertSuccess(String body) throws IOException;

    /**
     * 解析bitmap
     *
     * @param response 返回的结果
     * @return 解析后的结果
     */
    Bitmap onConvertBitmap(Response response);

    /**
     * Called on transport failure, on failed or null conversion, and at once when the network
     * check fails.
     */
    void onFail(Exception e, Request request);

}
