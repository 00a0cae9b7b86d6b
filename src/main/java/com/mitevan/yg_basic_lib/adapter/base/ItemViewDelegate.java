/*
 * One kind of row: its layout, which items it accepts, and how it binds them.
 */
package com.mitevan.yg_basic_lib.adapter.base;

/**
 * 一种条目类型：布局、是否匹配该条目、绑定数据
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    boolean matchesItem(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
