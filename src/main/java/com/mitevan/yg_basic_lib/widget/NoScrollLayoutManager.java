/*
 * Linear layout manager whose vertical scrolling can be turned off at runtime. While it is
 * disabled, canScrollVertically reports false; otherwise the parent decides, which is true only in
 * vertical orientation. Horizontal scrolling is unaffected.
 */
package com.mitevan.yg_basic_lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class NoScrollLayoutManager extends LinearLayoutManager {

    /**
     * Starts enabled, so the manager scrolls like a plain LinearLayoutManager until
     * setScrollEnabled(false).
     */
    private boolean isScrollEnabled = true;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    public NoScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically();
    }
}
