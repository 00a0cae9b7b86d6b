package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Local stand-in for the Umeng common SDK (UMConfigure), which is not served here.
 * It accepts the init calls, keeps the settings and writes a log line when logging is on;
 * nothing is sent anywhere.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static boolean encryptEnabled;
    private static String appKey;
    private static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Read by the other Umeng stand-ins to decide whether to log. */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    /**
     * The context and pushSecret are ignored here, whereas Umeng's init uses them to start its SDK
     * and push service.
     */
    public static void init(Context context, String appkey, String channelName, int deviceType, String pushSecret) {
        appKey = appkey;
        channel = channelName;
        if (logEnabled) {
            Log.i("UMConfigure", "init appkey=" + appKey + " channel=" + channel
                    + " deviceType=" + deviceType + " encrypt=" + encryptEnabled);
        }
    }
}
