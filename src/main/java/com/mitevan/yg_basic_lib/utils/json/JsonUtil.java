/*
 * Static JSON helpers that check their input, then parse or serialize through a pluggable
 * IJsonAnalysis, or through fastjson directly while none is set. The analyzer lives in a static
 * field that is set through the singleton instance, so one setAnalyzer call changes every later
 * static call. Bad input shows a "json error" toast and yields null or an empty string, and parse
 * exceptions are printed and also yield null.
 */
package com.mitevan.yg_basic_lib.utils.json;

import com.alibaba.fastjson.JSONObject;
import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    /**
     * Null until setAnalyzer runs. Each method checks it on every call, so setting it back to null
     * restores the fastjson fallback.
     */
    private static IJsonAnalysis analyzer;

    /**
     * Holder class: INSTANCE is created only when getInstance first touches this class, and class
     * initialization guarantees that happens once.
     */
    public static class JSONInner {
        public static final JsonUtil INSTANCE = new JsonUtil();
    }

    public static JsonUtil getInstance() {
        return JSONInner.INSTANCE;
    }

    /**
     * The only instance method. It writes the shared static field, so the choice applies to every
     * later static call, whichever reference made it.
     */
    public void setAnalyzer(IJsonAnalysis analyzer) {
        JsonUtil.analyzer = analyzer;
    }

    public static <T> T fromJson(String jsonString, Type type) {
        T result = null;
        // Null and "" both count as bad input: a toast appears and null is returned without
        // parsing.
        if (jsonString == null || jsonString.length() == 0)
            ToastManager.showToast(ContextUtil.getContext(), "json error");
        else {
            // Any exception from either parser is printed and swallowed, so callers get null for
            // malformed text just as for empty input.
            try {
                if (analyzer == null) {
                    result = JSONObject.parseObject(jsonString, type);
                } else {
                    result = analyzer.fromJson(jsonString, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        T result = null;

        if (jsonString == null || jsonString.length() == 0)
            ToastManager.showToast(ContextUtil.getContext(), "json error");
        else {
            try {
                if (analyzer == null) {
                    result = JSONObject.parseObject(jsonString, clazz);
                } else {
                    result = analyzer.fromJson(jsonString, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> ret = null;
        // The check passes when the text starts with '[' or ends with ']', so "[1,2]" and "x]"
        // both reach the parser while "{}" gets a toast and null.
        if (json == null || json.length() == 0 || !(json.startsWith("[") || json.endsWith("]"))) {
            ToastManager.showToast(ContextUtil.getContext(), "json error");
        } else {
            try {
                if (analyzer == null) {
                    ret = JSONObject.parseArray(json, clazz);
                } else {
                    ret = analyzer.fromJsonArray(json, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Unlike the parsers it has no try block, so a serializer exception reaches the caller. Null
     * input returns "" after the toast.
     */
    public static String toJson(Object object) {
        String ret;

        if (object == null) {
            ret = "";
            ToastManager.showToast(ContextUtil.getContext(), "json error");
        } else {
            if (analyzer == null) {
                ret = JSONObject.toJSONString(object);
            } else {
                ret = analyzer.toJson(object);
            }
        }

        return ret;
    }
}
