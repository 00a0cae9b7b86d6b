/*
 * Text view that always draws its text underlined by setting flags on its own paint just before
 * each draw.
 */
package com.mitevan.yg_basic_lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使某一个 TextView 有下划线
 */

@SuppressLint("AppCompatCustomView")
public class YGUnderlineTextView extends TextView {

    public YGUnderlineTextView(Context context) {
        super(context);
    }

    public YGUnderlineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YGUnderlineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setFlags replaces the whole flag set, dropping anti-aliasing and any other paint flags,
        // so anti-aliasing is turned back on next; doing this on every draw keeps the underline
        // even if the paint changes elsewhere.
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getPaint().setAntiAlias(true);
        super.onDraw(canvas);
    }
}
