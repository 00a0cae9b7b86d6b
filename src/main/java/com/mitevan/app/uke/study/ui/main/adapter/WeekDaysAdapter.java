/*
 * Shows one square, numbered cell per date for a week row. The cell size is computed once in the
 * constructor from the screen width. Each bind sizes the cell, writes the day-of-month number and
 * highlights the cell whose day number matches today's.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.adapter.YGBaseAdapter;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;
import com.mitevan.yg_basic_lib.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 周数据源
 */

public class WeekDaysAdapter extends YGBaseAdapter<Date> {

    /**
     * Side length in pixels of each square day cell, shared by all bound items.
     */
    private int itemSize = 0;
    private Context context;

    public WeekDaysAdapter(Context context, List<Date> date) {
        super(context, R.layout.item_week_day, date);

        // The screen width minus 120 dp, split into seven columns; for example, a width of 1080
        // and a dp2px(120) of 360 give (1080 - 360) / 7 = 102.
        itemSize = (Utils.getScreenWidth() - Utils.dp2px(120)) / 7;
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final Date date, final int position) {
        TextView tvDay = holder.getView(R.id.tv_day);

        RecyclerView.LayoutParams dayLayoutParams = (RecyclerView.LayoutParams) tvDay
                .getLayoutParams();
        // Every cell gets a 15 dp left margin; the square side itself excludes that margin.
        dayLayoutParams.setMargins(Utils.dp2px(15), 0, 0, 0);
        dayLayoutParams.width = itemSize;
        dayLayoutParams.height = itemSize;

        tvDay.setLayoutParams(dayLayoutParams);

        Calendar today = Calendar.getInstance();
        int todayDate =  today.get(Calendar.DAY_OF_MONTH);
        Calendar current = Calendar.getInstance();
        current.setTime(date);
        int currentDate = current.get(Calendar.DAY_OF_MONTH);

        // The background is cleared first because holders are recycled, so a highlight from an
        // earlier date would otherwise stay.
        tvDay.setBackground(null);

        // Only the day of month is compared, not the month or the year, so any date whose day
        // number matches today's is highlighted.
        if (todayDate == currentDate) {
            tvDay.setBackground(ContextCompat.getDrawable(context, R.drawable
                    .shape_week_day_bg));
        }

        tvDay.setText(String.valueOf(currentDate));
    }
}
