package com.mitevan.yg_basic_lib.utils.toast;

import android.annotation.SuppressLint;

import com.mitevan.yg_basic_lib.utils.ContextUtil;

public class ToastHelper {

    /**
     * One AppToast is created lazily on first use and reused for every later call. It keeps only
     * an application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppToast appToast;

    public static void show(String text){
        if (appToast==null)
            appToast=new AppToast(ContextUtil.getContext());

        appToast.show(text);
    }

}
