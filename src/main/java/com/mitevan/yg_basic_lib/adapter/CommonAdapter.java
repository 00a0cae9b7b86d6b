/*
 * Gives a single-layout list adapter on top of MultiItemTypeAdapter by registering one delegate
 * that accepts every item. That delegate supplies the constructor's layoutId and forwards binding
 * to the abstract convert, which subclasses implement per row.
 */
package com.mitevan.yg_basic_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.mitevan.yg_basic_lib.adapter.base.ItemViewDelegate;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected Context mContext;
    protected int layoutId;
    protected List<T> mData;
    protected LayoutInflater inflater;

    public CommonAdapter(Context context, final int layoutId, List<T> data) {

        super(context, data);
        mContext = context;

        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        // Holds the same list object passed to super, so changes made through getData() are
        // visible here too.
        mData = data;

        addItemViewDelegate(new ItemViewDelegate<T>() {

            @Override
            public int getLayoutId() {

                return layoutId;
            }

            @Override
            public boolean matchesItem(T item, int position) {

                // Accepting every item means every row uses this one layout and view type.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {

                CommonAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
