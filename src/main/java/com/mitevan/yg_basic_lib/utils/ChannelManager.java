/*
 * Reads the app's distribution channel name from its manifest meta-data and falls back to a fixed
 * name.
 */
package com.mitevan.yg_basic_lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 渠道：取 application 的 meta-data "UMENG_CHANNEL"，没有时为 "default"
 */
public class ChannelManager {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            if (info.metaData != null) {
                String channel = info.metaData.getString("UMENG_CHANNEL");
                // An empty value also falls through, as does a non-string value, for which
                // getString returns null.
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "default";
    }
}
