/*
 * Provides a two-layout list adapter that never leaves its list empty. When the list is empty it
 * reflectively creates an instance of the subclass's concrete item type, flags it isEmpty and adds
 * it, and EmptyDelegate renders that placeholder. Real items, with isEmpty false, go to
 * ContentDelegate, and each delegate forwards to an abstract convert method of the adapter.
 * appendData drops a lone placeholder when real data arrives, and replaceData puts one back when
 * replaced with nothing.
 */
package com.mitevan.yg_basic_lib.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.mitevan.yg_basic_lib.adapter.base.ItemViewDelegate;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class YGBaseAdapterDataWithEmpty<T extends YGBaseAdapterDataWithEmpty.BaseBean>
        extends MultiItemTypeAdapter<T> {

    public YGBaseAdapterDataWithEmpty(Context context, @LayoutRes int layoutContent, @LayoutRes int layoutEmpty, List<T> data) {

        super(context, data);

        // Runs before the delegates are added. It reads the type argument from getClass(), so it
        // sees the concrete subclass even inside this constructor.
        ensureEmptyPlaceholder();

        // The two delegates test opposite values of isEmpty, so each item matches exactly one of
        // them.
        addItemViewDelegate(new ContentDelegate<>(this, layoutContent));
        addItemViewDelegate(new EmptyDelegate<>(this, layoutEmpty));
    }

    public void appendData(List<T> data) {

        List<T> list = getData();
        // Example: a list holding only the placeholder plus [a, b] becomes [a, b] through
        // replaceData. Appending an empty batch skips this branch and keeps the placeholder.
        if (list.size() == 1 && data.size() > 0) {
            if (list.get(0).isEmpty) {
                replaceData(data);
                return;
            }
        }

        list.addAll(data);
        // After addAll the list can be empty only if both it and the batch were empty.
        ensureEmptyPlaceholder();
        notifyDataSetChanged();
    }

    public void replaceData(List<T> data) {

        List<T> list = getData();
        list.clear();
        list.addAll(data);
        // Replacing with an empty list yields a list holding just a new placeholder.
        ensureEmptyPlaceholder();
        notifyDataSetChanged();
    }

    /**
     * 数据为空时，通过反射创建一个 isEmpty 为 true 的占位数据
     */
    private void ensureEmptyPlaceholder() {

        List<T> data = getData();
        if (data.size() == 0) {

            try {
                // The placeholder type is read from the subclass's direct generic superclass. This
                // works only when the subclass extends this class with a concrete item type.
                ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
                @SuppressWarnings("unchecked")
                Class<T> clazz = (Class<T>) type.getActualTypeArguments()[0];
                // Needs an accessible no-arg constructor. Any exception here is printed and the
                // list is left empty.
                T bean = clazz.newInstance();
                bean.isEmpty = true;
                data.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean updateData(List<T> data, int refreshMode) {

        if (refreshMode == 1) {
            replaceData(data);
        } else {
            appendData(data);
        }
        // Reports whether the incoming batch was empty, even when the list now shows a
        // placeholder.
        return data.size() == 0;
    }

    protected abstract void convertEmpty(ViewHolder holder, T item, int position);
    protected abstract void convertContent(ViewHolder holder, T item, int position);

    public static class BaseBean {
        /**
         * True only on the placeholder created by ensureEmptyPlaceholder, unless callers set it
         * themselves.
         */
        public boolean isEmpty;
    }

    public static class EmptyDelegate<T extends BaseBean> implements ItemViewDelegate<T> {

        @LayoutRes
        private int layoutId;
        /**
         * Raw adapter reference used only to call back into convertEmpty.
         */
        private YGBaseAdapterDataWithEmpty adapter;

        public EmptyDelegate(YGBaseAdapterDataWithEmpty adapter, @LayoutRes int layoutId) {

            this.adapter = adapter;
            this.layoutId = layoutId;
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public boolean matchesItem(T item, int position) {
            // Claims only placeholder items.
            return item.isEmpty;
        }

        @Override
        public void convert(ViewHolder holder, T item, int position) {
            adapter.convertEmpty(holder, item, position);
        }
    }

    public static class ContentDelegate<T extends BaseBean> implements ItemViewDelegate<T> {

        @LayoutRes
        private int layoutId;
        /**
         * Raw adapter reference used only to call back into convertContent.
         */
        private YGBaseAdapterDataWithEmpty adapter;

        public ContentDelegate(YGBaseAdapterDataWithEmpty adapter, @LayoutRes int layoutId) {

            this.adapter = adapter;
            this.layoutId = layoutId;
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public boolean matchesItem(T item, int position) {
            // Claims every item that is not a placeholder.
            return !item.isEmpty;
        }

        @Override
        public void convert(ViewHolder holder, T item, int position) {
            adapter.convertContent(holder, item, position);
        }
    }
}
