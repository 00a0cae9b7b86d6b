/*
 * Carries the two text extras of a push notification; both stay null when absent, and task_id is
 * kept as text, not a number.
 */
package com.mitevan.yg_basic_lib.bean;

/**
 * 推送通知附带的 extras：action 决定打开的页面，task_id 为计划 id
 */
public class PushBean {

    private String action;
    private String task_id;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
}
