/*
 * Static getters and setters over one private SharedPreferences file, reached through the
 * application context held by ContextUtil. Two keyed values are built on them: a generated device
 * id and a push registration id. Writes use apply(), so the in-memory copy changes at once and the
 * file is written in the background.
 */
package com.mitevan.yg_basic_lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * SharedPreferences 存取（一个文件，全部静态）。缺省值：字符串 ""，布尔 false，整数 0
 */
public class SharedUtil {

    private static final String FILE_NAME = "yg_shared";

    /**
     * Fetched anew on each call, so every accessor needs ContextUtil to hold a context first.
     */
    private static SharedPreferences getPrefs() {
        return ContextUtil.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, 0L);
    }

    /**
     * 设备标识：第一次调用时生成一个随机 UUID 并保存，之后一直返回它
     */
    public static String getDeviceId() {
        String deviceId = getString("DeviceId");
        // getString gives the empty default for a key never set, so the first call generates and
        // stores the id; clearing the app's data makes the next call generate a new one.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            putString("DeviceId", deviceId);
        }
        return deviceId;
    }

    /**
     * 保存极光推送的 RegistrationId
     */
    public static void saveRegistrationId(String registrationId) {
        putString("RegistrationId", registrationId);
    }
}
