/*
 * Binds today's plans into rows that show the title, remaining days, duration in hours, reminder
 * time and priority, and each field is hidden when it has no value. Taps on a row's edit icon go
 * to an OnEditPlanListener with the plan behind that row. Content rows go through bindPlan and
 * empty-state rows through bindPlanExtras, which is empty here. The adapter itself is the click
 * listener. bindPlan stores a data index in the edit icon's tag and onClick reads it back to look
 * up the plan in getData(), so both must agree on how that index is derived.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.adapter.YGBaseAdapterDataWithEmpty;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.math.BigDecimal;
import java.util.List;

/**
 * 今日计划Adapter
 */
public class TodayPlansAdapter extends YGBaseAdapterDataWithEmpty<TodayPlansBean.TodayPlanDataBean> implements View.OnClickListener{

    private OnEditPlanListener listener;

    @Override
    protected void convertEmpty(ViewHolder holder, TodayPlansBean.TodayPlanDataBean plan, int position) {
        bindPlanExtras(holder, plan, position);
    }

    @Override
    protected void convertContent(ViewHolder holder, TodayPlansBean.TodayPlanDataBean plan, int position) {
        bindPlan(holder, plan, position);
    }

    public TodayPlansAdapter(Context context, @LayoutRes int emptyLayoutId, List<TodayPlansBean.TodayPlanDataBean> mDatas) {
        super(context, R.layout.item_today_plans, emptyLayoutId, mDatas);
    }

    /**
     * 计划内容绑定
     * @param holder ViewHolder
     * @param planBean 计划Bean
     */
    protected void bindPlan(ViewHolder holder, TodayPlansBean.TodayPlanDataBean planBean, int position) {
        holder.getConvertView().setTag(planBean.getId());

        holder.setText(R.id.tv_title, planBean.getTitle());
        // One listener instance serves every row, and the row is identified only by the icon's
        // tag, which is set to the adapter position minus one; adapter position 3 maps to data
        // index 2.
        holder.setOnClickListener(R.id.iv_edit, this);

        // 编辑按钮的tag保存该计划在数据列表中的位置
        holder.setTag(R.id.iv_edit, holder.getAdapterPosition() - 1);

        TextView tvDays = holder.getView(R.id.tv_days);
        TextView tvDuration = holder.getView(R.id.tv_duration);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvPriority = holder.getView(R.id.tv_priority);

        // Display the remaining days.
        if (planBean.getDate_num() > 0) {
            // Only a positive day count is shown, so 3 displays as "3天", and 0 or less hides the
            // field.
            tvDays.setVisibility(View.VISIBLE);
            tvDays.setText(planBean.getDate_num() + "天");
        } else {
            tvDays.setVisibility(View.GONE);
        }

        // Display the duration of the plan.
        String floatDuration = null;
        try {
            // Seconds divided by 3600 are rounded up to one decimal: 5400 gives 1.5, 4000 gives
            // 1.2 and 7000 gives 2.0, and any failure leaves floatDuration null.
            float hour = new BigDecimal(planBean.getDuration()).divide(new BigDecimal(3600), 1, BigDecimal.ROUND_UP).floatValue();
            String message = String.valueOf(hour);
            // Only a half hour keeps its decimal ("1.5小时"); any other value is truncated, so 1.2
            // and 2.0 display as "1小时" and "2小时".
            if (message.contains(".5")) {
                floatDuration = message + "小时";
            } else {
                floatDuration = ((int) hour) + "小时";
            }
        } catch (Exception e) {}
        // Truncation can yield "0小时", which is hidden; 2520 seconds rounds to 0.7 and is hidden,
        // while 1800 gives 0.5 and shows "0.5小时".
        if (TextUtils.isEmpty(floatDuration) || "0小时".equals(floatDuration)) {
            tvDuration.setVisibility(View.GONE);
        } else {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(floatDuration);
        }

        // Display the time of the plan.
        String remindTime = planBean.getNotify_time();
        // A null or empty reminder time hides the field; otherwise the string is shown as given.
        if (TextUtils.isEmpty(remindTime)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(remindTime);
        }

        // Display the priority of the plan.
        int priority = planBean.getPriority();
        // A priority of 0 or less is hidden; a positive value is shown as a plain number.
        if (priority > 0) {
            tvPriority.setVisibility(View.VISIBLE);
            tvPriority.setText(priority + "");
        } else {
            tvPriority.setVisibility(View.GONE);
        }
    }

    protected void bindPlanExtras(ViewHolder holder, TodayPlansBean.TodayPlanDataBean planBean, int position) {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_edit:
                // The tag was set by bindPlan as an int, so this unboxing cast depends on that tag
                // never being replaced by something else.
                int position = (int) v.getTag();

                List<TodayPlansBean.TodayPlanDataBean> plans = getData();
                // An index at or beyond the current list size is ignored, so a tap on a row whose
                // plan has since been removed does nothing.
                if (position < plans.size()) {
                    TodayPlansBean.TodayPlanDataBean planBean = plans.get(position);
                    // Without a registered listener, the tap is consumed and nothing happens.
                    if (listener != null) {
                        listener.onEditPlan(planBean);
                    }

                }
                break;
        }
    }

    /**
     * The callback receives the plan object taken from the adapter's own data list.
     */
    public interface OnEditPlanListener {
        void onEditPlan(TodayPlansBean.TodayPlanDataBean planBean);
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns edit taps off.
     */
    public void setOnEditPlanListener(OnEditPlanListener listener) {
        this.listener = listener;
    }
}
