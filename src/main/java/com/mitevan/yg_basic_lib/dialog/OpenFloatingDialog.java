/*
 * Compares the date stored under isOpenFloatingDialog with today's date in DateUtils.DATE_PATTERN.
 * It asks FloatWindowManager to show its enable-floating-window prompt only when the two differ.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.content.Context;

import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.floatting_premission.FloatWindowManager;

public class OpenFloatingDialog {

    /**
     * 保存的日期不是今天时，提示开启悬浮窗
     */
    public static void showIfNotShownToday(Context context) {
        String lastShownDate = SharedUtil.getString("isOpenFloatingDialog");
        String nowDate = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);

        // equals is called on today's string, so a missing saved value counts as a different date
        // and the prompt shows.
        if (!nowDate.equals(lastShownDate)) {
            FloatWindowManager.getInstance().showOpenDialog(context);
        }
    }
}
