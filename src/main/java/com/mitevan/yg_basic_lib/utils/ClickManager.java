/*
 * One shared timestamp throttles clicks across the whole app.
 */
package com.mitevan.yg_basic_lib.utils;

/**
 * 防止重复点击
 */
public class ClickManager {

    private static final ClickManager instance = new ClickManager();

    private long lastClickTime = 0;

    private ClickManager() {}

    public static ClickManager getInstance() {
        return instance;
    }

    /**
     * A click is valid when at least intervalMs have passed since the last valid one.
     */
    public boolean isValidClick(int intervalMs) {
        long now = System.currentTimeMillis();
        // With an interval of 500, clicks at 1000 and 1600 are valid, while one at 1300 is
        // rejected and leaves lastClickTime unchanged.
        if (now - lastClickTime < intervalMs) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
