/*
 * Contract that JsonUtil delegates to for parsing into a class, a Type or a List, and for
 * serializing.
 */
package com.mitevan.yg_basic_lib.utils.json;

import java.lang.reflect.Type;
import java.util.List;

public interface IJsonAnalysis {
    <T> T fromJson(String jsonString, Class<T> clazz);

    <T> T fromJson(String jsonString, Type type);

    String toJson(Object object);

    <T> List<T> fromJsonArray(String json, Class<T> clazz);
}
