/*
 * Called with the index and item a WheelView settles on, only when the pick has changed.
 */
package com.mitevan.yg_basic_lib.widget.picker;

/**
 * WheelView 停止滚动后选中条目的回调
 */
public interface OnItemPickListener<T> {

    void onItemPicked(int index, T item);
}
