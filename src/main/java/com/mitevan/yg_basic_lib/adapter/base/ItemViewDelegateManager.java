/*
 * Keeps item-type delegates keyed by view type and answers, for each item, which type it is and
 * which delegate binds it.
 */
package com.mitevan.yg_basic_lib.adapter.base;

import android.support.v4.util.SparseArrayCompat;

/**
 * 管理条目类型，按条目找到匹配的 ItemViewDelegate
 */
public class ItemViewDelegateManager<T> {

    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // Uses the current count as the key, so after two such adds the next gets 2; mixing this
        // with explicit keys can hit a key already taken and throw.
        return addDelegate(delegates.size(), delegate);
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("viewType " + viewType + " already has a delegate");
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        // SparseArrayCompat keeps keys in ascending order, so searching downward means the
        // highest-keyed matching delegate decides the type.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            if (delegates.valueAt(i).matchesItem(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every item must be accepted by at least one delegate, or this throws.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        // Searches upward, so when several delegates match, the lowest-keyed one binds the item.
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.matchesItem(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }
}
