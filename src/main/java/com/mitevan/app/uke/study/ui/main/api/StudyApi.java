/*
 * Collects the study-plan and study-record endpoint addresses as full address strings, and the
 * models call these addresses for both GET and POST requests.
 */
package com.mitevan.app.uke.study.ui.main.api;

import com.mitevan.yg_basic_lib.net.API;

public interface StudyApi extends API {

    String createPlanUrl = "http://api.example/plan/create_plan";
    /**
     * TodayPlansModel.getPlans appends a ?date= query to this address, so the constant itself must
     * not carry a query string.
     */
    String getPlansUrl = "http://api.example/plan/get_plans";
    String myPlansUrl = "http://api.example/plan/myplans";
    String delPlanUrl = "http://api.example/plan/del_plan";
    String editPlanUrl = "http://api.example/plan/edit_plan";
    String savePlansUrl = "http://api.example/plan/save_plans";
    String getPlanInfoUrl = "http://api.example/plan/get_plan_info";
    String updatePlanStatusUrl = "http://api.example/plan/update_plan_status";
    String delPlanDayUrl = "http://api.example/plan/del_plan_day";
    String getRecordsUrl = "http://api.example/plan/get_records";
    String submitNoteUrl = "http://api.example/plan/submit_note";
    String delNoteUrl = "http://api.example/plan/del_note";

}
