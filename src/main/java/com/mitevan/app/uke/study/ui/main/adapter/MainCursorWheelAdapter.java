/*
 * Supplies the cursor wheel with one view per plan entry, and each view is freshly inflated. The
 * view shows the first character of the plan title, shows a completion mark when the plan's status
 * is 1, and carries the plan id as its tag. getCount treats a null list as empty. getView fetches
 * its entry through getItem, which indexes the list directly, so the list must hold every position
 * the wheel asks for. setPlans only replaces the list reference.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.widget.CursorWheelLayout;
import com.mitevan.yg_basic_lib.utils.ContextUtil;

import java.util.List;

/**
 * 主界面滚动选择器的定制Adapter
 */
public class MainCursorWheelAdapter extends CursorWheelLayout.CycleWheelAdapter{

    private List<TodayPlansBean.TodayPlanDataBean> plans;

    public MainCursorWheelAdapter(List<TodayPlansBean.TodayPlanDataBean> plans) {
        this.plans = plans;
    }

    /**
     * 设置数据源
     * @param plans 数据源
     */
    public void setPlans(List<TodayPlansBean.TodayPlanDataBean> plans) {
        this.plans = plans;
    }

    /**
     * 获取数据个数
     * @return 数据源条数
     */
    @Override
    public int getCount() {
        // A null list reports zero items instead of failing on size().
        return plans == null ? 0 : plans.size();
    }

    /**
     * 获取指定位置View
     * @param parent 转盘本身
     * @param position 要获取的view索引
     * @return 定制UI
     */
    @Override
    public View getView(View parent, int position) {
        TodayPlansBean.TodayPlanDataBean bean = (TodayPlansBean.TodayPlanDataBean) getItem(position);

        // parent is not used; every call inflates a fresh item layout.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_main_today_plan, null);
        TextView tvPlan = (TextView) layout.findViewById(R.id.tv_plan_title);
        ImageView ivComplete = (ImageView) layout.findViewById(R.id.iv_complete);

        // Only status 1 shows the completion mark; any other value, for example 0 or 2, hides it.
        if (bean.getStatus() == 1) {
            ivComplete.setVisibility(View.VISIBLE);
        } else {
            ivComplete.setVisibility(View.GONE);
        }
        tvPlan.setGravity(Gravity.CENTER);

        String title = bean.getTitle();
        // Only the first character is shown, so a title "Math" displays "M"; a null or empty title
        // leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title) && title.length() >= 1) {
            tvPlan.setText(title.substring(0, 1));
        }

        // The plan id stored as the view's tag lets any code holding the view recover which plan
        // it shows.
        layout.setTag(bean.getId());
        return layout;
    }

    /**
     * 获取指定位置数据源
     * @param position 数据的位置索引
     * @return 数据源对象
     */
    @Override
    public Object getItem(int position) {
        // There is no bounds or null check, so a position outside the list, or a null list, throws
        // here.
        return plans.get(position);
    }
}
