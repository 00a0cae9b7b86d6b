/*
 * Draws a divider drawable between RecyclerView items: under each item in a vertical list, or to
 * the right of each in a horizontal one. The default drawable is the theme's listDivider, read
 * from the context that ContextUtil.getContext returns. getItemOffsets reserves the divider's
 * intrinsic thickness after every item, and onDraw paints the divider into that gap. In a vertical
 * list no divider is drawn after the last attached child, though its gap is still reserved.
 */
package com.mitevan.yg_basic_lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitevan.yg_basic_lib.utils.ContextUtil;

public class YGDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;

    public YGDividerItemDecoration(Context context, int orientation) {
        TypedArray a = ContextUtil.getContext().obtainStyledAttributes(ATTRS);
        // Index 0 because ATTRS holds only listDivider.
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public YGDividerItemDecoration(int orientation) {
        TypedArray a = ContextUtil.getContext().obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public void setDivider(Drawable drawable) {
        mDivider = drawable;
    }

    public void setDivider(@DrawableRes int id) {
        mDivider = ContextUtil.getContext().getResources().getDrawable(id);
    }

    public void setOrientation(int orientation) {
        // Only LinearLayoutManager.HORIZONTAL (0) and VERTICAL (1) are accepted; any other value
        // throws.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST)
            throw new IllegalArgumentException("invalid orientation");

        mOrientation = orientation;
    }

    /**
     * This two-argument onDraw is the one RecyclerView's default three-argument onDraw calls, and
     * it paints below the item views.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent)
    {
        if (mOrientation == VERTICAL_LIST)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);

    }

    public void drawVertical(Canvas c, RecyclerView parent)
    {
        // The divider spans the list width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            // With 5 attached children, dividers are drawn under the first 4.
            if(i == childCount - 1) {
                continue;
            }
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Placed just past the child's bottom margin: bottom 300, margin 0 and intrinsic
            // height 2 give a divider from 300 to 302, the gap getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;

            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent)
    {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Same placement to the right of each child, including the last.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
    {
        // Adds space below (vertical) or to the right (horizontal) of every item, equal to the
        // divider's intrinsic height or width.
        if (mOrientation == VERTICAL_LIST)
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        else
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);

    }

}
