package com.mitevan.app.uke.study.ui.tomatotime.view;

import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * View side of the tomato-timer screen. Implementations supply the plan's tomato count and its
 * focus and rest minutes, and they render whatever data they are given.
 */
public interface TomatoTimeView extends IBaseView {

    //渲染计划信息
    void renderPlanInfo(PlanInfoBean infoBean, boolean determine);

    //显示提示信息
    void showProgress(int min);

    //控制倒计时显示
    void setCountdownVisible(boolean visible);

    //刷新
    void refreshView();

    //倒计时结束,显示番茄钟完成信息
    void showTomatoComplete();

    //开始计时
    void startTimer();

    //获取当前计划的番茄个数
    int getTomatoCount();

    //获取番茄钟休息时间
    int getRestMinutes();

    //获取番茄钟专注时间
    int getFocusMinutes();

    String getFormattedTime();

    boolean isRunning();

    //获取当前计划信息
    PlanInfoBean.Data getCurrentPlan();

    //选择是此计划或新建计划后的操作
    void renderPlanData(PlanInfoBean.Data plan);

    //停止计时
    void stopTimer();
}
