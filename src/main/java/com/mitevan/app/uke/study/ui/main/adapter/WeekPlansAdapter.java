/*
 * Lays out a week of plans as a grid with seven columns, one column per day list in plans. Row r
 * of column c shows the r-th plan of that day. The number of rows is the longest day list, and
 * shorter days leave invisible cells so the rows stay aligned. maxPlanCount is recomputed in the
 * constructor and in setPlans, and it decides both the item count and the view type. When every
 * day is empty, or there is no data, a single full-width empty-state item is shown instead.
 * Clicking a plan cell reports the plan id and its column to the listener.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.StudyFragment;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.utils.Utils;

import java.util.List;

public class WeekPlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_PLANS = 0; // 周计划
    public static final int VIEW_TYPE_EMPTY = 1; // 空态

    /**
     * Outer list index is the column (0 to 6); the inner list holds that day's plans in row order.
     */
    private List<List<TodayPlansBean.TodayPlanDataBean>> plans;
    private Context context;
    private StudyFragment.NotifyWeekPlansListener listener;

    /**
     * Length of the longest day list. Zero switches the whole adapter into its single empty item.
     */
    private int maxPlanCount = 0;
    private int screenWidth;
    private int cellWidth;
    private int cellHeight;
    private int cellMarginBottom;

    public WeekPlansAdapter(Context context, StudyFragment.NotifyWeekPlansListener listener,
                            List<List<TodayPlansBean.TodayPlanDataBean>> plans) {
        this.context = context;
        this.listener = listener;

        this.plans = plans;

        if (plans != null) {

            for (List<TodayPlansBean.TodayPlanDataBean> dayPlans : plans) {

                int size = dayPlans.size();
                if (maxPlanCount < size) {
                    maxPlanCount = size;
                }
            }
        }

        screenWidth = Utils.getScreenWidth();
        // Seven equal columns across the screen width minus 50 dp.
        cellWidth = ((screenWidth - Utils.dp2px(50)) / 7);
        // Each cell is 17 percent of the screen height, truncated; for example, 1920 gives (int)
        // 326.4 = 326.
        cellHeight = (int) (Utils.getScreenHeight() * 0.17);
        cellMarginBottom = Utils.dp2px(5);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_TYPE_PLANS) {

            // Inflated with a null parent, so the root may come back without layout params;
            // onBindViewHolder creates them when they are missing.
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_week_plans, null);
            holder = new WeekPlansHolder(itemView);

        } else {

            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_week_plans_empty, null);
            holder = new EmptyHolder(itemView);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the data as a whole, not on the position: all items are plan cells,
        // or the one item is the empty view.
        return maxPlanCount == 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_PLANS;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == VIEW_TYPE_PLANS) {
            WeekPlansHolder weekPlansHolder = (WeekPlansHolder) holder;

            // Positions fill row by row. With maxPlanCount 3 there are 21 cells, and position 9 is
            // column 9 % 7 = 2, row 9 / 7 = 1. plans must then hold at least seven lists, or
            // get(column) fails.
            final int column = position % 7;
            final List<TodayPlansBean.TodayPlanDataBean> column_plans = plans.get(column);
            int columnSize = column_plans.size();
            int row = position / 7;

            // Recycled holders may still show a completed mark, so it is hidden here and shown
            // again only for status 1.
            weekPlansHolder.completeView.setVisibility(View.INVISIBLE);
            weekPlansHolder.completeIcon.setVisibility(View.INVISIBLE);

            // The cast expects the container to be the item root, whose params belong to the
            // RecyclerView.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) weekPlansHolder
                    .plansContainer.getLayoutParams();

            if (params == null) {
                params = new RecyclerView
                        .LayoutParams(cellWidth, cellHeight);
            } else {
                params.width = cellWidth;
                params.height = cellHeight;
            }

            params.setMargins(0, 0, 0, cellMarginBottom);
            weekPlansHolder.plansContainer.setLayoutParams(params);

            // A day with fewer plans than the current row has no entry here. For example, with 1
            // plan, row 1 falls to the else branch.
            if (columnSize > row) {
                final TodayPlansBean.TodayPlanDataBean plan = column_plans.get(row);

                weekPlansHolder.plansContainer.setVisibility(View.VISIBLE);

                String title = plan.getTitle();
                weekPlansHolder.titleView.setText(title);

                // Status 1 is drawn as completed; any other value leaves the mark hidden.
                if (plan.getStatus() == 1) {
                    weekPlansHolder.completeView.setVisibility(View.VISIBLE);
                    weekPlansHolder.completeIcon.setVisibility(View.VISIBLE);
                }

                // A new listener is attached on each bind, replacing the one from the holder's
                // previous position.
                weekPlansHolder.plansContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // column is the day index (0 to 6) of the clicked plan.
                            listener.onPlanClick(plan.getId(), column);
                        }
                    }
                });

            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so the cells below stay in
                // their columns.
                weekPlansHolder.plansContainer.setVisibility(View.INVISIBLE);
            }

        } else {
            EmptyHolder emptyHolder = (EmptyHolder) holder;

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyHolder
                    .container.getLayoutParams();

            // Params are created only when missing; the width is forced to the screen width on
            // every bind, and there is a 50 dp top margin.
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(screenWidth,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }

            layoutParams.width = screenWidth;
            layoutParams.setMargins(0, Utils.dp2px(50), 0, 0);
            emptyHolder.container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // One row of seven cells per plan index, or exactly one item for the empty state.
        return maxPlanCount != 0 ? (maxPlanCount * 7) : 1;
    }

    public static class WeekPlansHolder extends RecyclerView.ViewHolder {

        LinearLayout plansContainer;
        View completeView;
        ImageView completeIcon;
        TextView titleView;

        WeekPlansHolder(View view) {
            super(view);

            plansContainer = (LinearLayout) view.findViewById(R.id.ll_week_plans);
            completeView = view.findViewById(R.id.v_complete);
            completeIcon = (ImageView) view.findViewById(R.id.iv_complete);
            titleView = (TextView) view.findViewById(R.id.tv_plan_title);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        LinearLayout container; // 数据为空时替代类型

        public EmptyHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(R.id.ll_empty_container);
        }
    }

    /**
     * Replaces the data and rebuilds the grid. The previous list is cleared in place, so any other
     * holder of that list object sees it emptied too.
     */
    public void setPlans(List<List<TodayPlansBean.TodayPlanDataBean>> plans) {

        if (this.plans != null) {
            this.plans.clear();
        }

        // A null argument keeps the old, now cleared list, so maxPlanCount becomes 0 and the empty
        // state is shown.
        if (plans != null) {
            this.plans = plans;
        }

        // Recounted from scratch, so a shorter new week also shrinks the grid.
        maxPlanCount = 0;

        if (this.plans != null) {

            for (List<TodayPlansBean.TodayPlanDataBean> dayPlans : this.plans) {

                int size = dayPlans.size();
                if (maxPlanCount < size) {
                    maxPlanCount = size;
                }
            }
        }

        notifyDataSetChanged();
    }
}
