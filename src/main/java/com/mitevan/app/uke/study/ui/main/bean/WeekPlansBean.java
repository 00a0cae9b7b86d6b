/*
 * Response wrapper for weekly plans: a list of day lists, each holding that day's plan entries, in
 * the shape WeekPlansAdapter takes.
 */
package com.mitevan.app.uke.study.ui.main.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.ArrayList;
import java.util.List;

public class WeekPlansBean extends ResponseBaseBean {

    private List<List<TodayPlansBean.TodayPlanDataBean>> data;

    public List<List<TodayPlansBean.TodayPlanDataBean>> getData() {
        // Never returns null. When no data is set, a new empty list is returned, and items added
        // to it are not kept in the bean.
        return data == null ? new ArrayList<List<TodayPlansBean.TodayPlanDataBean>>() : data;
    }

    public void setData(List<List<TodayPlansBean.TodayPlanDataBean>> data) {
        this.data = data;
    }
}
