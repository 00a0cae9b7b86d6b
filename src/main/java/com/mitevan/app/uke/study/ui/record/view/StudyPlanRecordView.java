package com.mitevan.app.uke.study.ui.record.view;

import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.view.SavePlanView;

import java.util.List;

public interface StudyPlanRecordView extends SavePlanView {

    /**
     * Receives today's plans split into a header list and a body list for display.
     */
    void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> bodyList, List<TodayPlansBean.TodayPlanDataBean> headerList);

    void showEmptyPlans();
}
