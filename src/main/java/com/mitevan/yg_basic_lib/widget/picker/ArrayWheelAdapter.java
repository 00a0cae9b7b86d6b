/*
 * Read-only list wrapper for WheelView; a null list is treated as having no items, and getItem
 * reads straight from the list.
 */
package com.mitevan.yg_basic_lib.widget.picker;

import java.util.List;

/**
 * WheelView 的列表数据源,条目显示为 String.valueOf(item)
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
