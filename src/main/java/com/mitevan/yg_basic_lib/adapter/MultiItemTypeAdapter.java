/*
 * Serves as a RecyclerView adapter that hands layout choice and binding for each item to
 * ItemViewDelegates held by an ItemViewDelegateManager. getItemViewType asks the manager for a
 * type from the item and position. onCreateViewHolder takes that type's delegate layout, builds a
 * ViewHolder, runs the onViewHolderCreated hook and attaches click listeners. onBindViewHolder
 * goes through bindItemAt and bindItem to the manager's convert. Delegates must be added before
 * the RecyclerView asks for views, and the data list is kept by reference, so callers edit it and
 * then notify.
 */
package com.mitevan.yg_basic_lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mitevan.yg_basic_lib.adapter.base.ItemViewDelegate;
import com.mitevan.yg_basic_lib.adapter.base.ItemViewDelegateManager;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected List<T> data;
    protected OnItemClickListener onItemClickListener;

    protected ItemViewDelegateManager delegateManager;

    public MultiItemTypeAdapter(Context context, List<T> data) {

        this.context = context;
        this.data = data;
        delegateManager = new ItemViewDelegateManager();
    }

    @Override
    public int getItemViewType(int position) {

        // With no delegates registered, the RecyclerView default type is returned instead of
        // asking the manager.
        if (!hasItemViewDelegates())
            return super.getItemViewType(position);

        return delegateManager.getItemViewType(data.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItemAt((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // The view type produced by getItemViewType selects the delegate whose layout is inflated
        // here.
        int layoutId = delegateManager.getItemViewDelegate(viewType).getLayoutId();
        ViewHolder holder = ViewHolder.createViewHolder(context, parent, layoutId);
        // The hook runs before listeners are attached, so anything a subclass sets on the item
        // view here can be overridden by setItemListeners.
        onViewHolderCreated(holder, holder.getConvertView());
        setItemListeners(parent, holder, viewType);
        return holder;
    }

    public void onViewHolderCreated(ViewHolder holder, View itemView) {}

    public void bindItem(ViewHolder holder, T item) {

        // The position handed to the delegate comes from holder.getAdapterPosition() at call time,
        // not from the position bindItemAt received.
        delegateManager.convert(holder, item, holder.getAdapterPosition());
    }

    /**
     * Subclasses can return false for a view type so its rows get neither click nor long-click
     * listeners.
     */
    protected boolean isItemClickable(int viewType) {

        return true;
    }

    protected void setItemListeners(ViewGroup parent, final ViewHolder holder, int viewType) {

        // item 点击事件监听
        if (!isItemClickable(viewType))
            return;
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener field is read at click time, so a listener set after the holders
                // were created still receives clicks.
                if (onItemClickListener != null) {
                    // The position is looked up on each click, so it reflects items moved or
                    // removed since the view was bound.
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, holder, position);
                }
            }
        });

        // item 长按事件监听
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Without a listener the long press reports not consumed, letting the normal click
                // path proceed.
                boolean consumed = false;
                if (onItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    consumed = onItemClickListener.onItemLongClick(v, holder, position);
                }
                return consumed;
            }
        });
    }

    public void bindItemAt(ViewHolder holder, int position) {

        bindItem(holder, data.get(position));
    }


    public List<T> getData() {

        return data;
    }

    /**
     * Returns the adapter so registrations can be chained; the manager decides the view type for
     * this delegate.
     */
    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {

        delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    /**
     * Registers the delegate under an explicit view type chosen by the caller.
     */
    public MultiItemTypeAdapter addItemViewDelegate(int viewType, ItemViewDelegate<T> itemViewDelegate) {

        delegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    protected boolean hasItemViewDelegates() {

        return delegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * Receives the adapter position read at click time.
         */
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
