/*
 * Keeps parameters in insertion order. The int and long overloads store String.valueOf, so
 * put("page", 2) stores "2".
 */
package com.mitevan.yg_basic_lib.net;

import java.util.LinkedHashMap;

/**
 * 请求参数，按加入顺序保存；数值参数以文本形式发送
 */
public class RequestParams extends LinkedHashMap<String, String> {

    public String put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public String put(String key, long value) {
        return put(key, String.valueOf(value));
    }
}
