/*
 * Places the views an adapter builds around a circle at equal angles, starting at the top and
 * going clockwise. setAdapter links the adapter back to this layout so that notifyDataSetChanged
 * can call rebuildItems. rebuildItems throws away every child, asks the adapter for new views,
 * wires their clicks to the item click listener and requests layout. onMeasure sizes the wheel and
 * caps each item at a third of the shorter side. onLayout then places the items, and after the
 * first layout that follows a rebuild it posts the layout-finish callback.
 */
package com.mitevan.app.uke.study.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 今日计划转盘:把 Adapter 的条目摆在一个圆上(从正上方起顺时针等分),
 * 点击条目回调 OnMenuItemClickListener,条目重建后的第一次布局完成时回调 OnLayoutFinishListener
 */
public class CursorWheelLayout extends ViewGroup {

    /**
     * Linked both ways: the adapter's wheelLayout field points back here while it is attached.
     */
    private CycleWheelAdapter adapter;
    private OnMenuItemClickListener menuItemClickListener;
    private OnLayoutFinishListener layoutFinishListener;
    // 圆上至少分出的位置数,条目更多时按条目数等分
    private int layoutCount;
    /**
     * Set by rebuildItems and cleared by the next onLayout that has an adapter, so the finish
     * callback fires once per rebuild rather than on every layout pass.
     */
    private boolean itemsChanged;

    /**
     * Posted rather than called inside onLayout, so the listener runs after the layout pass has
     * returned; the listener is read at run time, so one set in the meantime gets the call.
     */
    private final Runnable layoutFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (layoutFinishListener != null) {
                layoutFinishListener.onLayoutFinish();
            }
        }
    };

    public CursorWheelLayout(Context context) {
        this(context, null);
    }

    public CursorWheelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnLayoutFinishListener(OnLayoutFinishListener listener) {
        this.layoutFinishListener = listener;
    }

    /**
     * A value not above the child count does not move anything, because onLayout uses the larger
     * of the two.
     */
    public void setLayoutCount(int layoutCount) {
        this.layoutCount = layoutCount;
        requestLayout();
    }

    /**
     * The old adapter is detached first so that its notifyDataSetChanged no longer rebuilds this
     * layout; a null adapter leaves the wheel empty but still requests layout.
     */
    public void setAdapter(CycleWheelAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.wheelLayout = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.wheelLayout = this;
        }
        rebuildItems();
    }

    /**
     * @param id 条目的 tag
     * @return tag 等于 id 的条目,没有时为 null
     */
    public View findItemView(String id) {
        if (id == null) {
            return null;
        }
        // Returns the first child in child order whose tag equals id; a child whose tag is not a
        // String never matches.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (id.equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    private void rebuildItems() {
        // Item views are never reused across rebuilds, and getView must return views without a
        // parent, since addView rejects a view that already has one.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final View itemView = adapter.getView(this, i);
                // A skipped view leaves no gap, because circle slots follow the child index; the
                // click callback still reports the adapter position.
                if (itemView == null) {
                    continue;
                }
                final int position = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onItemClick(itemView, position);
                        }
                    }
                });
                addView(itemView);
            }
        }
        itemsChanged = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default side is 260dp, for example 520px at density 2.0; resolveSize keeps it under
        // UNSPECIFIED, caps it under AT_MOST and replaces it under EXACTLY.
        int defaultSize = (int) (260 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // For a 520 by 520 wheel, items may be at most 173px on either side unless their layout
        // params fix a size.
        int maxItemSize = Math.min(width, height) / 3;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(itemSpec(lp.width, maxItemSize), itemSpec(lp.height, maxItemSize));
        }
    }

    /**
     * A non-negative layout size is used exactly; MATCH_PARENT and WRAP_CONTENT, both negative,
     * become AT_MOST the cap.
     */
    private int itemSpec(int size, int maxItemSize) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(maxItemSize, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // For example, layoutCount 8 with 5 children puts them 45 degrees apart, from the top
        // round the right side to the bottom, and leaves the left side empty.
        int slots = Math.max(layoutCount, count);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The radius is computed per child so that each item's outer edge touches the shorter
            // side: on a 520px width, a 100px item gets radius 210, centre x 470, and spans 420 to
            // 520.
            float radius = Math.min(getWidth(), getHeight()) / 2f - Math.max(w, h) / 2f;
            // Starting at -90 degrees puts slot 0 straight above the centre, because screen y
            // grows downward; with 4 slots, slot 1 lands at 0 degrees, to the right.
            double angle = Math.toRadians(-90 + 360.0 * i / slots);
            int left = Math.round(centerX + (float) (radius * Math.cos(angle)) - w / 2f);
            int top = Math.round(centerY + (float) (radius * Math.sin(angle)) - h / 2f);
            child.layout(left, top, left + w, top + h);
        }

        if (itemsChanged && adapter != null) {
            itemsChanged = false;
            // Removing before posting keeps at most one pending callback.
            removeCallbacks(layoutFinishRunnable);
            post(layoutFinishRunnable);
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the adapter position handed to getView, not the child index.
         */
        void onItemClick(View view, int position);
    }

    public interface OnLayoutFinishListener {
        /**
         * Runs from a posted runnable after the first layout that follows setAdapter or
         * notifyDataSetChanged.
         */
        void onLayoutFinish();
    }

    /**
     * 转盘的数据源
     */
    public static abstract class CycleWheelAdapter {

        /**
         * Null until setAdapter attaches this adapter, so notifyDataSetChanged before that does
         * nothing.
         */
        private CursorWheelLayout wheelLayout;

        public abstract int getCount();

        public abstract View getView(View parent, int position);

        public abstract Object getItem(int position);

        /**
         * 数据变化后重建转盘的条目
         */
        public void notifyDataSetChanged() {
            if (wheelLayout != null) {
                // Rebuilds every item view from scratch, using getCount and getView again.
                wheelLayout.rebuildItems();
            }
        }
    }
}
