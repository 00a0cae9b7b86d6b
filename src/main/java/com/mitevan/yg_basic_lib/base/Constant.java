/*
 * Shared constants: mode codes 0 to 3 beside the STUDY_MODE key, durations counted in seconds, and
 * string keys for task and leave state.
 */
package com.mitevan.yg_basic_lib.base;

/**
 * 变量定义接口
 */
public interface Constant {
    /**
     * 专注模式相关
     */
    String STUDY_MODE = "STUDY_MODE";
    int MODE_NONE = 0;
    int MODE_FOCUS = 1;
    int MODE_BREAK = 2;
    int MODE_REST = 3;

    /**
     * 2700 s is 45 minutes and 1500 s is 25 minutes.
     */
    int LONG_SESSION_SECONDS = 2700;
    int POMODORO_SECONDS = 1500;
    int ONE_MINUTE_SECONDS = 60;
    int TEN_MINUTES_SECONDS = 10 * 60;
    int FIVE_MINUTES_SECONDS = 5 * 60;
    int HALF_HOUR_SECONDS = 30 * 60;
    int TWO_MINUTES_SECONDS = 2 * 60;

    String TASK_ID = "TaskId";
    String LEAVE_TIME = "LEAVE_TIME";
    String LEAVE_PLANT_TITLE = "LEAVE_PLANT_TITLE";
    String LEAVE_DATE = "LEAVE_DATE";
    String LEAVE_PAST_TIME = "LEAVE_PAST_TIME";
    String LEAVE_TASK_ID = "LEAVE_TASK_ID";
    String IS_PAUSE = "IS_PAUSE";
}
