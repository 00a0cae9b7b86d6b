/*
 * Response model for the plans of one queried date. Data adds an existence flag, the first plan
 * date and finished/total counts around the task list. TodayPlanDataBean is the shared plan item
 * that other screens reuse, for example the all-plans lists. Its equality is defined by id alone,
 * so collection lookups treat two copies of the same plan as one, even if their status or dates
 * differ.
 */
package com.mitevan.app.uke.study.ui.main.bean;

import com.mitevan.yg_basic_lib.adapter.YGBaseAdapterDataWithEmpty;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

/**
 * 某天的计划（plan/get_plans）
 */
public class TodayPlansBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Kept under the reply's own key name; the getter becomes isIs_exist because the field
         * already begins with "is".
         */
        private boolean is_exist;
        private String first_date;
        private List<TodayPlanDataBean> task;
        /**
         * Plain counts taken from the reply; this class never recomputes them from task.
         */
        private int finish_num;
        private int total_num;

        public boolean isIs_exist() {
            return is_exist;
        }

        public void setIs_exist(boolean is_exist) {
            this.is_exist = is_exist;
        }

        public String getFirst_date() {
            return first_date;
        }

        public void setFirst_date(String first_date) {
            this.first_date = first_date;
        }

        public List<TodayPlanDataBean> getTask() {
            return task;
        }

        public void setTask(List<TodayPlanDataBean> task) {
            this.task = task;
        }

        public int getFinish_num() {
            return finish_num;
        }

        public void setFinish_num(int finish_num) {
            this.finish_num = finish_num;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }
    }

    /**
     * 一个计划及它在所查日期的状态；按 id 判断是否同一计划
     */
    public static class TodayPlanDataBean extends YGBaseAdapterDataWithEmpty.BaseBean {
        private String id;
        private String title;
        /**
         * A primitive int; elsewhere a plan status of 1 is treated as complete.
         */
        private int status;
        private String start_date;
        private String end_date;
        /**
         * Dates left out of the plan's range, kept as raw strings.
         */
        private List<String> excludes;
        /**
         * Held as a String here, while the plan-detail model holds its duration as an int.
         */
        private String duration;
        private String notify_time;
        private int priority;
        private int date_num;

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

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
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

        public int getDate_num() {
            return date_num;
        }

        public void setDate_num(int date_num) {
            this.date_num = date_num;
        }

        /**
         * Only id is compared. Example: two beans with id "7", one with status 0 and one with
         * status 1, are equal, so List.contains or remove will match either one. Two beans whose
         * ids are both null are also equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TodayPlanDataBean)) return false;
            String otherId = ((TodayPlanDataBean) o).id;
            return id == null ? otherId == null : id.equals(otherId);
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing only id, with 0 for a null id, so equal beans always share
            // a bucket in hash-based collections.
            return id == null ? 0 : id.hashCode();
        }
    }
}
