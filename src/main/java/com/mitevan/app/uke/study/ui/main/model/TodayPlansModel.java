/*
 * Wraps the study-plan endpoints as asynchronous requests through the inherited get and post,
 * handing each reply straight to the caller's AbsCallBack. Most methods take prebuilt
 * RequestParams from the caller. deletePlan and submitTask build their own form fields. getPlans
 * takes its date from the device clock.
 */
package com.mitevan.app.uke.study.ui.main.model;

import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;
import com.mitevan.yg_basic_lib.utils.DateUtils;

public class TodayPlansModel extends BaseModel {

    /**
     * 创建计划
     * @param requestParams 参数
     * @param callBack 回调
     */
    public void createPlan(RequestParams requestParams, AbsCallBack callBack) {

        post(StudyApi.createPlanUrl, requestParams, callBack);
    }

    /**
     * 删除计划
     * @param taskId 计划id
     * @param callBack 回调
     */
    public void deletePlan(String taskId, AbsCallBack callBack) {

        // The body is built here, so callers pass only the id; the server field is task_id, the
        // same key submitTask sends.
        RequestParams requestParams = new RequestParams();
        requestParams.put("task_id", taskId);
        post(StudyApi.delPlanUrl, requestParams, callBack);

    }

    /**
     * 编辑计划
     * @param requestParams 参数
     * @param callBack 回调
     */
    public void editPlan(RequestParams requestParams, AbsCallBack callBack) {

        post(StudyApi.editPlanUrl, requestParams, callBack);

    }

    /**
     * 保存本周计划
     * @param requestParams 参数
     * @param callBack 回调
     */
    public void savePlans(RequestParams requestParams, AbsCallBack callBack) {

        post(StudyApi.savePlansUrl, requestParams, callBack);
    }

    /**
     * 获取当天计划
     * @param callBack 回调
     */
    public void getPlans(AbsCallBack callBack) {

        // Uses the phone's current date in DateUtils.DATE_FORMAT, so the day requested follows the
        // device clock and time zone.
        String currentDate = DateUtils.getCurrentDate(DateUtils.DATE_FORMAT);

        String url = StudyApi.getPlansUrl + "?date=" + currentDate;
        get(url, callBack);
    }

    /**
     * 我的计划
     * @param callBack 回调
     */
    public void getMyPlans(AbsCallBack callBack) {
        get(StudyApi.myPlansUrl, callBack);
    }

    /**
     * 提交任务数据
     * @param taskId
     * @param duration
     */
    public void submitTask(String taskId, long duration, String date, AbsCallBack callBack) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("task_id", taskId);
        // duration goes out as a long in whatever unit the caller measured; nothing here converts
        // it.
        requestParams.put("duration", duration);
        requestParams.put("date", date);
        // The address here is a literal rather than a StudyApi constant, so it has to be updated
        // separately from those constants.
        post("http://api.example/plan/submit_task", requestParams, callBack);

    }
}
