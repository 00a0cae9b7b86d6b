/*
 * Holds one static Context for the whole process. getContext returns null until init runs, and
 * afterwards returns exactly the object init was given.
 */
package com.mitevan.yg_basic_lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 全局 Context：Application.onCreate 中设置，之后各处用它代替传入的 Context
 */
public class ContextUtil {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context context) {
        ContextUtil.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
