/*
 * Implements IJsonAnalysis by passing each call straight to fastjson's static JSONObject parse and
 * serialize methods, so it can be installed as JsonUtil's analyzer. It adds no checks of its own,
 * so fastjson's errors and results reach the caller unchanged.
 */
package com.mitevan.yg_basic_lib.utils.json;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

public class FastJsonImp implements IJsonAnalysis {
    @Override
    public <T> T fromJson(String jsonString, Class<T> clazz) {
        return JSONObject.parseObject(jsonString, clazz);
    }

    @Override
    public <T> T fromJson(String jsonString, Type type) {
        return JSONObject.parseObject(jsonString, type);
    }

    @Override
    public <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        return JSONObject.parseArray(json, clazz);
    }

    @Override
    public String toJson(Object object) {
        return JSONObject.toJSONString(object);
    }
}
