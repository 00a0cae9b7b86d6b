/*
 * Builds the weekly plan request for the given date and hands the response to the callback through
 * BaseModel's get.
 */
package com.mitevan.app.uke.study.ui.main.model;

import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

public class WeekPlansModel extends BaseModel {

    public void loadWeekPlans(String date, AbsCallBack callBack) {
        String url = "http://api.example/plan/get_weekly_plan?date=" + date;
        get(url, callBack);
    }
}
