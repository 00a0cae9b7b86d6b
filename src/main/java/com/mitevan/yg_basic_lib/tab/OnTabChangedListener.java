/*
 * Receives the new tab index, and only when the selection actually changes.
 */
package com.mitevan.yg_basic_lib.tab;

/**
 * 底部 Tab 切换回调
 */
public interface OnTabChangedListener {

    void onTabChanged(int index);
}
