/*
 * Rebuilds its children from a TagAdapter: each call removes every existing child and adds one
 * view per adapter item, in order, for the flow layout to wrap as tags. Passing null just clears
 * the layout.
 */
package com.mitevan.yg_basic_lib.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 由 TagAdapter 填充标签的 FlowLayout
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // 5 dp converted to pixels, applied on all four sides but only to tags that arrive without
        // layout params.
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            if (tagView.getLayoutParams() == null) {
                // 没有布局参数的标签(如 inflate 时 root 为 null)留出间距
                MarginLayoutParams lp = (MarginLayoutParams) generateDefaultLayoutParams();
                lp.setMargins(margin, margin, margin, margin);
                addView(tagView, lp);
            } else {
                // Views that bring their own params keep them, and non-margin params are converted
                // when added.
                addView(tagView);
            }
        }
    }
}
