/*
 * Callbacks from the plan presenter to a screen that saves, updates or lists plans. A screen that
 * only lists or only edits may implement some of them as no-ops.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

import java.util.List;

/**
 * 保存、加载计划
 */
public interface SavePlanView extends IBaseView {

    void onSaveSuccess();

    void onUpdateSuccess();

    void showProgressView();

    void showErrorView();

    void showContent();

    /**
     * The flag comes from the presenter; the interface says nothing about how the screen reacts to
     * it.
     */
    void checkNotificationReminder(boolean isEnable);

    /**
     * completed and total arrive separately from the list, so they need not match the list's size.
     */
    void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> todayPlans, int completed, int total);
}
