/*
 * XRecyclerView set up as a vertical list. The constructor installs a vertical LinearLayoutManager
 * and builds a divider decoration without adding it. No dividers appear until one of the
 * setDivider methods supplies a drawable and attaches the decoration.
 */
package com.mitevan.yg_basic_lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class YGListView extends XRecyclerView {
    private boolean mCanScorll;
    private YGDividerItemDecoration decoration;

    public YGListView(Context context) {
        this(context,null);
    }

    public YGListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YGListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addLayoutManager(context);
        // Holds the theme's listDivider until setDivider replaces it.
        decoration = new YGDividerItemDecoration(context,YGDividerItemDecoration.VERTICAL_LIST);
    }

    private void addLayoutManager(Context context) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
    }

    public void setDivider(Drawable drawable) {
        decoration.setDivider(drawable);
        // The decoration is taken off before it is added, so a second call does not add it twice.
        removeItemDecoration(decoration);
        addItemDecoration(decoration);
    }

    public void setDivider(@DrawableRes int id) {
        // The resource is loaded through ContextUtil's context, not this view's.
        decoration.setDivider(id);
        removeItemDecoration(decoration);
        addItemDecoration(decoration);
    }
}
