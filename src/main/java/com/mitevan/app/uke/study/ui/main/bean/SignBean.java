/*
 * Response model for the punch-card screen: today's study duration in seconds and the total number
 * of days studied, both inside one data object.
 */
package com.mitevan.app.uke.study.ui.main.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

/**
 * 打卡数据：今日学习时长（秒）和累计学习天数（plan/punch_card）
 */
public class SignBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Both counts are primitive ints, so a missing key reads as 0, not null.
     */
    public static class Data {
        private int total_duration;
        private int exec_total_day;

        public int getTotal_duration() {
            return total_duration;
        }

        public void setTotal_duration(int total_duration) {
            this.total_duration = total_duration;
        }

        public int getExec_total_day() {
            return exec_total_day;
        }

        public void setExec_total_day(int exec_total_day) {
            this.exec_total_day = exec_total_day;
        }
    }
}
