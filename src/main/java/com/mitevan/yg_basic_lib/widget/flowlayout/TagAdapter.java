/*
 * Supplies a list of items and builds one tag view per item; a null list counts as empty.
 */
package com.mitevan.yg_basic_lib.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据源
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        // The index must be below getCount(), and there is no null-list check here.
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);
}
