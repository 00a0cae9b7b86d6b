/*
 * Fluent toast contract: setters return an IToast so calls chain, ending in show or cancel.
 */
package com.mitevan.yg_basic_lib.utils.toast;

import android.view.View;

public interface IToast {
    IToast setGravity(int gravity, int x, int y);

    IToast setDuration(long duration);

    IToast setView(View view);

    IToast setMargin(float horizontalMargin, float verticalMargin);

    IToast setText(String text);

    void show();

    void cancel();
}
