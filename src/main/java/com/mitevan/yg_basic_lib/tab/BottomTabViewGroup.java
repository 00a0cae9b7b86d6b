/*
 * Builds a two-tab horizontal bar in code. Each tab is a TextView with a circle drawable above its
 * text, sized from screen density and given an equal share of the width by weight. The selection
 * lives in selectedIndex: updateTabs repaints the text and circle colours from it, and onClick
 * changes it and then notifies the listener. Each tab's index is stored as its view tag, which is
 * how a click is mapped back to a tab.
 */
package com.mitevan.yg_basic_lib.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首页底部的两个 Tab:0 学习,1 发现。初始选中 0(不回调),点击另一个 Tab 时选中并回调
 */
public class BottomTabViewGroup extends LinearLayout implements View.OnClickListener {

    private static final String[] TAB_TITLES = {"学习", "发现"};
    private static final int SELECTED_COLOR = Color.parseColor("#EF904B");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private final TextView[] tabs = new TextView[TAB_TITLES.length];
    private int selectedIndex = 0;
    private OnTabChangedListener listener;

    public BottomTabViewGroup(Context context) {
        this(context, null);
    }

    public BottomTabViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // A background set through XML attributes is kept; only a missing one is filled with
        // white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Sizes are dp converted to pixels and truncated. At density 3, padding is 18 px, the icon
        // 66 px, and the gap between icon and text 9 px.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (6 * density);
        int iconSize = (int) (22 * density);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TAB_TITLES[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setCompoundDrawablePadding(padding / 2);
            // 图标占位:一个圆点
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setSize(iconSize, iconSize);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab the same share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        updateTabs();
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in the constructor.
        int index = (Integer) v.getTag();
        // Tapping the already selected tab neither repaints nor calls the listener.
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        updateTabs();
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            // Colour and selected state follow selectedIndex. The circle is read back as compound
            // drawable index 1, the top slot where the constructor put it, so moving the icon to
            // another side breaks the GradientDrawable cast below.
            int color = i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR;
            tabs[i].setSelected(i == selectedIndex);
            tabs[i].setTextColor(color);
            ((GradientDrawable) tabs[i].getCompoundDrawables()[1]).setColor(color);
        }
    }
}
