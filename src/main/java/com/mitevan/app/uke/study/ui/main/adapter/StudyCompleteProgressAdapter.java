/*
 * Shows each study task as a horizontal progress bar measured against a fixed target of 7200,
 * labeled with a shortened title and tinted from a three-color cycle by position. The parent class
 * sends content items to bindTaskProgress and empty-state items to bindTaskExtras, which does
 * nothing here. Both hooks are protected and can be overridden.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.StudyRecordBean;
import com.mitevan.app.uke.study.widget.YGCustomHorizontalProgress;
import com.mitevan.yg_basic_lib.adapter.YGBaseAdapterDataWithEmpty;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.math.BigDecimal;
import java.util.List;

/**
 * 学完情况Adapter
 */
public class StudyCompleteProgressAdapter extends YGBaseAdapterDataWithEmpty<StudyRecordBean.Task> {

    /**
     * 120 * 60 = 7200, the divisor that a task's duration is measured against.
     */
    public static final int TARGET_DURATION = 120 * 60;

    @Override
    protected void convertEmpty(ViewHolder holder, StudyRecordBean.Task task, int position) {
        bindTaskExtras(holder, task, position);
    }

    @Override
    protected void convertContent(ViewHolder holder, StudyRecordBean.Task task, int position) {
        bindTaskProgress(holder, task, position);
    }

    public StudyCompleteProgressAdapter(Context context, List mDatas) {
        super(context, R.layout.item_study_record_progress, R.layout.empty_study_record_progress, mDatas);
    }

    /**
     * 进度条内容绑定及样式设置
     * @param holder ViewHolder
     * @param task 任务对象
     */
    protected void bindTaskProgress(ViewHolder holder, StudyRecordBean.Task task, int position) {
        YGCustomHorizontalProgress progressView = holder.getView(R.id.pg_study_complete);
        int completedTime = task.getDuration();
        // Duration over target is rounded half up to two decimals and then scaled to a whole
        // number; 3600 gives 0.50 and so 50, and 9000 gives 1.25 and so 125, which is not capped.
        int percentage = (int) (new BigDecimal(completedTime).divide(new BigDecimal(TARGET_DURATION), 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100.0);
        String subject = task.getTitle();
        // Titles longer than four characters are cut to four plus "...", so "Mathematics" becomes
        // "Math...".
        if (subject.length() > 4) {
            subject = subject.substring(0, 4) + "...";
        }

        int color;
        switch (position % 3) {
            case 0:
                color = Color.parseColor("#EF904B");
                break;
            case 1:
                color = Color.parseColor("#F7CD4E");
                break;
            case 2:
                color = Color.parseColor("#F5C192");
                break;
            // Not reached for non-negative positions, since position % 3 is then always 0, 1 or 2.
            default:
                color = Color.parseColor("#EF904B");
        }

        // The progress value has a floor of 4, so 0 percent and 1 percent both display as 4.
        progressView.setProgress(percentage >= 4 ? percentage : 4, subject, color);
    }

    protected void bindTaskExtras(ViewHolder holder, StudyRecordBean.Task task, int position) {
        return;
    }
}
