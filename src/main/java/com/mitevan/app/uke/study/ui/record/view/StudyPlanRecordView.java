package com.mitevan.app.uke.study.ui.record.view;

import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.view.SavePlanView;

import java.util.List;

public interface StudyPlanRecordView extends SavePlanView {

    /**
     * Receives all of the user's plans split into a finished list and an unfinished list.
     */
    void showAllPlans(List<TodayPlansBean.TodayPlanDataBean> finishedPlans, List<TodayPlansBean.TodayPlanDataBean> unfinishedPlans);

    void showEmptyPlans();
}
