package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Local stand-in for Umeng analytics (MobclickAgent), which is not served here.
 * It accepts the analytics calls and only writes a log line for each when
 * UMConfigure.setLogEnabled(true) was called; nothing is recorded or sent.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("scenario " + type);
    }

    public static void setSessionContinueMillis(long millis) {
        log("session continue millis " + millis);
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        log("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        log("onPageEnd " + page);
    }

    public static void onProfileSignIn(String provider, String puid) {
        log("onProfileSignIn " + provider + " " + puid);
    }

    public static void onProfileSignOff() {
        log("onProfileSignOff");
    }

    private static void log(String message) {
        if (UMConfigure.isLogEnabled()) {
            Log.i("MobclickAgent", message);
        }
    }
}
