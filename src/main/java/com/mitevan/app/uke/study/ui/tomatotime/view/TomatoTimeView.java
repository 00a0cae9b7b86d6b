package com.mitevan.app.uke.study.ui.tomatotime.view;

import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * View side of the tomato-timer screen. Implementations supply the seconds elapsed in the focus
 * and rest phases and the current plan, and they render whatever data they are given.
 */
public interface TomatoTimeView extends IBaseView {

    //渲染计划信息
    void renderPlanInfo(PlanInfoBean infoBean, boolean isBack);

    //显示所选背景音效的图标
    void showSoundIcon(int soundType);

    //控制倒计时显示
    void setCountdownVisible(boolean visible);

    //刷新
    void refreshView();

    //倒计时结束,显示番茄钟完成信息
    void showTomatoComplete();

    //结束并关闭番茄钟页面
    void closeScreen();

    //当前专注阶段已过的秒数
    int getFocusSeconds();

    //当前休息已过的秒数
    int getRestSeconds();

    //当前阶段(专注或休息)的总秒数
    int getPhaseSeconds();

    String getDate();

    boolean isResting();

    //获取当前计划信息
    PlanInfoBean.Data getCurrentPlan();

    //选择是此计划或新建计划后的操作
    void renderPlanData(PlanInfoBean.Data plan);

    //停止计时
    void stopTimer();
}
