/*
 * Shows toast text through one shared AppToast built from the application context on first use.
 */
package com.mitevan.yg_basic_lib.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mitevan.yg_basic_lib.utils.toast.AppToast;

public class ToastManager {

    /**
     * One AppToast is created lazily on first use and reused for every later call. It keeps only
     * an application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppToast appToast;

    public static void showToast(String text){
        if (appToast==null)
            appToast=new AppToast(ContextUtil.getContext());

        // Every call goes to the same AppToast instance, so AppToast alone decides how a new text
        // replaces one still showing.
        appToast.show(text);
    }

    /**
     * The context is not needed: the toast always uses the application context.
     */
    public static void showToast(Context context, String text){
        showToast(text);
    }

}
