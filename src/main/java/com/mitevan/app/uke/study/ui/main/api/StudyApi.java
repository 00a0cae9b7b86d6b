package com.mitevan.app.uke.study.ui.main.api;

import com.mitevan.yg_basic_lib.net.API;

public interface StudyApi extends API {

    String createPlanUrl = "http://api.example/plan/create_plan";
    String getPlansUrl = "http://api.example/plan/get_plans";
    String myPlansUrl = "http://api.example/plan/myplans";
    String delPlanUrl = "http://api.example/plan/del_plan";
    String editPlanUrl = "http://api.example/plan/edit_plan";
    /**
     * Callers append "?date=" to getRecordsUrl and getPlansUrl, so these two must stay free of
     * query strings.
     */
    String getRecordsUrl = "http://api.example/plan/get_records";
    String submitNoteUrl = "http://api.example/plan/submit_note";
    String delNoteUrl = "http://api.example/plan/del_note";

}
