/*
 * Hands the response text back unchanged, so onSuccess receives the raw body; no bitmap is ever
 * produced.
 */
package com.mitevan.yg_basic_lib.net.response;

import android.graphics.Bitmap;

import java.io.IOException;

import okhttp3.Response;

/**
 * String 回调
 */
public abstract class StringCallBack extends AbsCallBack<String> {

    @Override
    public String onConvertSuccess(String body) throws IOException {
        return body;
    }

    @Override
    public Bitmap onConvertBitmap(Response response) {
        return null;
    }

}
