/*
 * A LinearLayout that defaults to vertical: the orientation is set only when the view is built in
 * code or its XML gives no android:orientation, so an explicit value in the layout still wins.
 */
package com.mitevan.yg_basic_lib.widget.mainload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页的容器,子 View 竖直排列(布局里写了 android:orientation 时以布局为准)
 */
public class YGPullExtendLayout extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public YGPullExtendLayout(Context context) {
        this(context, null);
    }

    public YGPullExtendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YGPullExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }
}
