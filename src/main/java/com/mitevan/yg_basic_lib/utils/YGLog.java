/*
 * Thin wrapper over android.util.Log whose output is switched by the public debug flag, plus a
 * JSON pretty-printer for log messages.
 */
package com.mitevan.yg_basic_lib.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志：debug 为 false 时不输出
 */
public class YGLog {

    private static final String TAG = "YGLog";

    /**
     * Public and mutable, so logging is turned off by assigning false; it starts on.
     */
    public static boolean debug = true;

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, msg);
    }

    /**
     * JSON 对象或数组缩进排版；其它文本（或 null）原样返回
     */
    public static String formatJson(String json) {
        try {
            // A null json throws on trim, is caught below and comes back as null.
            String text = json.trim();
            if (text.startsWith("{")) return new JSONObject(text).toString(4);
            if (text.startsWith("[")) return new JSONArray(text).toString(4);
        } catch (Exception e) {
            // 不是 JSON
        }
        return json;
    }
}
