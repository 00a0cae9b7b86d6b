/*
 * Response model for one plan on one date, shared by the plan-detail request, plan creation and
 * time submission. The Pomodoro presenter reads id to adopt a newly created plan. It compares
 * exec_duration plus the current focus time against duration, and treats status 1 as complete for
 * the floating view.
 */
package com.mitevan.app.uke.study.ui.tomatotime.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

/**
 * 一个计划在某天的信息（计划详情、提交学习时长的返回）
 */
public class PlanInfoBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String id;
        private String title;
        /**
         * An int where 1 means complete, judging by how the presenter and the model's status
         * update use it.
         */
        private int status;
        /**
         * Time already recorded for this plan on exec_date; the presenter adds the current focus
         * seconds to it when checking the goal.
         */
        private int exec_duration;
        /**
         * The daily target that exec_duration plus focus time must reach. It is an int here,
         * unlike the String duration in the plan list item.
         */
        private int duration;
        private int days;
        private String notify_time;
        private int priority;
        private String start_date;
        private String end_date;
        private List<String> excludes;
        /**
         * The date this record refers to, as a raw string.
         */
        private String exec_date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getExec_duration() {
            return exec_duration;
        }

        public void setExec_duration(int exec_duration) {
            this.exec_duration = exec_duration;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public String getNotify_time() {
            return notify_time;
        }

        public void setNotify_time(String notify_time) {
            this.notify_time = notify_time;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public List<String> getExcludes() {
            return excludes;
        }

        public void setExcludes(List<String> excludes) {
            this.excludes = excludes;
        }

        public String getExec_date() {
            return exec_date;
        }

        public void setExec_date(String exec_date) {
            this.exec_date = exec_date;
        }
    }
}
