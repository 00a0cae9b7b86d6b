/*
 * Asks the user to grant the draw-over-other-apps permission and opens this package's system
 * settings page when the user confirms. The single instance holds no state. The only side effect
 * besides the dialog is recording today's date in SharedUtil.
 */
package com.mitevan.yg_basic_lib.utils.floatting_premission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;

/**
 * 悬浮窗权限
 */
public class FloatWindowManager {

    private static final FloatWindowManager instance = new FloatWindowManager();

    private FloatWindowManager() {}

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /**
     * 未允许悬浮窗时弹框询问，确定打开系统的悬浮窗设置。记下今天的日期
     * （"isOpenFloatingDialog"），OpenFloatingDialog 据此一天只问一次。
     * Below API 23 the permission is granted at install, so nothing is asked.
     */
    public void showOpenDialog(final Context context) {
        // canDrawOverlays exists only from API 23, so the version check must come first to keep
        // older devices from calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return;
        }
        // Written before the dialog shows, so the date is stored even if the user cancels.
        SharedUtil.putString("isOpenFloatingDialog", DateUtils.getCurrentDate(DateUtils.DATE_PATTERN));

        new CommonDialog.Builder(context)
                .setTitle("开启悬浮窗")
                .setContent("允许显示悬浮窗后，离开应用时也能看到番茄钟计时")
                .setOkText("去开启")
                .setCancelText("取消")
                .setOnClicksListener(new CommonDialog.OnClicks() {
                    @Override
                    public void onCancelClicks(View v) {
                    }

                    @Override
                    public void onOkClicks(View v) {
                        // The package: URI makes the settings screen open on this app's own
                        // overlay entry.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
