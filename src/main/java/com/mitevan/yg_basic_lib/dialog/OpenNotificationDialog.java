/*
 * Shows a two-button prompt only while the app's notifications are turned off. The confirm button
 * sends the user to the system screen for this app's notification settings, and which screen that
 * is depends on the Android version.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

/**
 * 通知被关闭时，提示去系统设置打开
 */
public class OpenNotificationDialog {

    /**
     * 通知已打开时什么也不做
     */
    public static void showDialog(final Context context, String message) {
        // Returning before the builder runs means no dialog is created at all while notifications
        // are on.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }

        new CommonDialog.Builder(context)
                .setTitle("打开消息提醒")
                .setContent(message)
                .setOkText("去设置")
                .setCancelText("取消")
                .setOnClicksListener(new CommonDialog.OnClicks() {
                    // Cancel takes no extra action here.
                    @Override
                    public void onCancelClicks(View v) {
                    }

                    @Override
                    public void onOkClicks(View v) {
                        // Starts the settings screen with the context given to showDialog, which
                        // the anonymous listener captures.
                        context.startActivity(notificationSettingsIntent(context));
                    }
                })
                .show();
    }

    private static Intent notificationSettingsIntent(Context context) {
        // From Android 8.0 the per-app notification screen is opened directly. Earlier versions
        // get the app details screen, addressed by a package: URI built from this app's package
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }
}
