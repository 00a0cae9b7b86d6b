/*
 * Builds the Pomodoro screen's requests. It can fetch one plan for a date, set that day's
 * completion status, edit a plan, and delete a plan or a single day of it. Each method only
 * assembles parameters and hands them to the base model's get or post with the caller's callback,
 * so results and errors arrive through that callback.
 */
package com.mitevan.app.uke.study.ui.tomatotime.model;

import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

/**
 * 番茄时间与计划详情的请求
 */
public class TomatoTimeModel extends BaseModel {

    /**
     * 获取计划某天的信息
     * @param date 日期 yyyy-MM-dd
     * @param taskId 计划id
     * @param callBack 回调
     */
    public void getPlanInfo(String date, String taskId, AbsCallBack callBack) {

        get(StudyApi.getPlanInfoUrl + "?date=" + date + "&task_id=" + taskId, callBack);
    }

    /**
     * 修改计划某天的完成状态
     * @param status 0 未完成 1 完成
     */
    public void updatePlanStatus(String date, String taskId, int status, AbsCallBack callBack) {

        // date and task_id identify the day, and status is sent as the int the caller gave.
        RequestParams requestParams = new RequestParams();
        requestParams.put("date", date);
        requestParams.put("task_id", taskId);
        requestParams.put("status", status);
        post(StudyApi.updatePlanStatusUrl, requestParams, callBack);
    }

    /**
     * 编辑计划
     */
    public void editPlan(RequestParams requestParams, AbsCallBack callBack) {

        // The caller builds all fields, including the plan id; this method adds nothing.
        post(StudyApi.editPlanUrl, requestParams, callBack);
    }

    /**
     * 删除计划
     * @param type 1 删除整个计划 2 只移除这一天
     */
    public void deletePlan(String date, int type, String taskId, AbsCallBack callBack) {

        // task_id is sent in both cases; date is added only when a single day is removed.
        RequestParams requestParams = new RequestParams();
        requestParams.put("task_id", taskId);
        // Only type 1 removes the whole plan. Any other value, not just 2, removes the given date.
        // Example: type 2 with date 2 sends task_id and date to the day endpoint.
        if (type == 1) {
            post(StudyApi.delPlanUrl, requestParams, callBack);
        } else {
            requestParams.put("date", date);
            post(StudyApi.delPlanDayUrl, requestParams, callBack);
        }
    }
}
