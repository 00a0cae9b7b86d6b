/*
 * Converts density-independent pixels to pixels with the context's display density, rounding to
 * the nearest pixel.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import android.content.Context;

/**
 * 日历工具
 */
public final class CalendarUtil {

    private CalendarUtil() {
    }

    public static int dipToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
