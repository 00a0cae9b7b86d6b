/*
 * Turns RequestParams into a URL-encoded query or form string and wraps such a string as a form
 * request body. It also reads the generic type argument a callback subclass declares, so a
 * response can be parsed into that type.
 */
package com.mitevan.yg_basic_lib.net.util;

import com.mitevan.yg_basic_lib.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 网络请求工具
 */
public class Utils {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * 参数拼成 k=v&k=v（UTF-8 编码），没有参数时为空串
     */
    public static String generateGetParams(RequestParams params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            // Entries come out in insertion order because RequestParams is a LinkedHashMap: {a=1,
            // b=x y} gives a=1&b=x+y, and a null value gives key=.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return builder.toString();
    }

    public static RequestBody generateRequestBody(String params) {
        // The string is sent exactly as given, so it must already be encoded, as the output of
        // generateGetParams is.
        return RequestBody.create(FORM, params);
    }

    /**
     * 回调子类声明的泛型参数；没有声明时为 Object
     */
    public static Type getClassType(Class<?> clazz) {
        Type type = clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // Only the direct superclass is examined. Class C extends Base<Foo> yields Foo, but a
            // subclass of C yields Object.
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw, unencoded value.
            return value;
        }
    }
}
