/*
 * Converts a response body into the subclass's target type. Utils.getClassType supplies the type;
 * for String the raw body is returned, and any other type is parsed by JsonUtil. A null parse
 * result makes YGCallBack report a failure.
 */
package com.mitevan.yg_basic_lib.net.response;

import android.graphics.Bitmap;

import com.mitevan.yg_basic_lib.net.util.Utils;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Json对象的回调
 */
public abstract class JsonObjCallBack<T> extends AbsCallBack<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T onConvertSuccess(String body) throws IOException {
        Type tType = Utils.getClassType(getClass());

        if (tType == String.class)
            return (T) body;

        return (T) JsonUtil.fromJson(body, tType);
    }

    @Override
    public Bitmap onConvertBitmap(Response response) {
        return null;
    }

}
