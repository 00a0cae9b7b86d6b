/*
 * Extends the single-layout adapter with helpers that edit the adapter's data list in place and
 * then notify the RecyclerView. updateData chooses between replacing and appending based on a
 * refresh mode.
 */
package com.mitevan.yg_basic_lib.adapter;

import android.content.Context;

import java.util.List;

public abstract class YGBaseAdapter<T> extends CommonAdapter<T> {

    private int refreshMode = 1;

    public YGBaseAdapter(Context mContext, int layoutId, List<T> data) {

        super(mContext, layoutId, data);
    }

    /**
     * 加载一组数据
     */
    public void appendData(List<T> data) {

        // Edits the list given at construction, so the caller's list grows too.
        getData().addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 添加一项数据
     */
    public void addItem(T item) {

        getData().add(item);
        notifyDataSetChanged();
    }

    /**
     * 刷新一组数据
     */
    public void replaceData(List<T> data) {

        List<T> list = getData();
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 刷新（refreshMode 为 1）或加载更多，返回新数据是否为空
     */
    public boolean updateData(List<T> data, int refreshMode) {

        // A mode of 1 replaces the contents, and any other value appends.
        if (refreshMode == 1) {

            replaceData(data);
        } else {

            appendData(data);
        }
        // Reports whether the incoming batch was empty, not whether the adapter is empty.
        return data.size() == 0;
    }

    /**
     * 动画删除Item项
     * @param position item项
     */
    public void removeItem(int position) {

        List<T> data = getData();
        data.remove(position);
        notifyItemRemoved(position);
        // Example: in 5 items, removing position 2 leaves 4, so positions 2 to 3 (count 2) are
        // rebound to refresh their shifted positions. Removing the last item makes position equal
        // the new size, and that range update is skipped.
        if (position != data.size()) {
            notifyItemRangeChanged(position, data.size() - position);
        }
    }
}
