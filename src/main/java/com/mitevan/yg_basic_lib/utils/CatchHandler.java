/*
 * Installs itself as the default uncaught-exception handler, logs each crash with the thread name,
 * then passes the crash on to the handler that was in place before.
 */
package com.mitevan.yg_basic_lib.utils;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃捕获：记录未捕获的异常，再交给原来的处理器（系统默认会结束进程）
 */
public class CatchHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CatchHandler";
    private static final CatchHandler instance = new CatchHandler();

    private Thread.UncaughtExceptionHandler previousHandler;

    private CatchHandler() {}

    public static CatchHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Skipping when already installed stops a repeated init from storing itself as
        // previousHandler, which would make uncaughtException call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        // With no earlier handler, logging is all that happens.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
