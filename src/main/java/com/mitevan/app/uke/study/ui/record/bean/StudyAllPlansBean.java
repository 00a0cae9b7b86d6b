/*
 * Response model for the user's full plan list, split by the server into finished and unfinished
 * lists of the shared plan item. The all-plans screen passes both lists straight to its two
 * sections.
 */
package com.mitevan.app.uke.study.ui.record.bean;

import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

/**
 * 我的全部计划：已完成和未完成（plan/myplans）
 */
public class StudyAllPlansBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Either list may be null when its key is missing; the all-plans screen treats null as
         * empty.
         */
        private List<TodayPlansBean.TodayPlanDataBean> finish;
        private List<TodayPlansBean.TodayPlanDataBean> unfinish;

        public List<TodayPlansBean.TodayPlanDataBean> getFinish() {
            return finish;
        }

        public void setFinish(List<TodayPlansBean.TodayPlanDataBean> finish) {
            this.finish = finish;
        }

        public List<TodayPlansBean.TodayPlanDataBean> getUnfinish() {
            return unfinish;
        }

        public void setUnfinish(List<TodayPlansBean.TodayPlanDataBean> unfinish) {
            this.unfinish = unfinish;
        }
    }
}
