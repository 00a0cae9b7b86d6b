/*
 * Assorted static helpers: a package-installed check, Chinese month names, the Monday-to-Sunday
 * week around a date, dp and screen-size values from the system display metrics, a touch-outside
 * test for input fields, and rendering a LinearLayout into a Bitmap.
 */
package com.mitevan.yg_basic_lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 通用工具（全部静态）
 */
public class Utils {

    private static final String[] MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that is the
            // only case mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 日历头部的月份文字，month 为 1-12，如 3 → "三月"
     */
    public static String monthToChinese(int month) {
        // A month outside 1-12 throws ArrayIndexOutOfBoundsException.
        return MONTHS[month - 1];
    }

    /**
     * date 所在那一周（周一到周日）的 7 天；date 无法解析时返回空列表
     */
    public static List<Date> getWeekDates(String date) {
        List<Date> dates = new ArrayList<>();
        Date day = DateUtils.parseDate(date, DateUtils.DATE_PATTERN);
        if (day == null) {
            return dates;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // DAY_OF_WEEK: Sunday 1 ... Saturday 7, so Monday gives 0 days back and Sunday 6.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Example: a Wednesday has DAY_OF_WEEK 4, (4 + 5) % 7 = 2, so the calendar steps back two
        // days to Monday.
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        for (int i = 0; i < 7; i++) {
            // Each getTime() returns a new Date, so the list holds seven distinct days ending on
            // Sunday.
            dates.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Uses the system display metrics, so it also works in static initialisers without an
     * Activity.
     */
    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 点击位置是否在获得焦点的输入框之外；view 不是 EditText（或为 null）时返回 false
     */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        // Raw screen coordinates are compared with the view's on-screen position, so scrolling and
        // parent offsets do not matter. A point exactly on an edge counts as inside.
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }

    /**
     * 把布局按当前大小画成图片（白底，保存为 JPEG 时不会变黑）
     */
    public static Bitmap captureLinearLayout(LinearLayout layout) {
        // The layout must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }
}
