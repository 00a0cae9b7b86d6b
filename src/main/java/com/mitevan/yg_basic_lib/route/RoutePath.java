/*
 * Path constants used as YGRoute registry keys; each must be registered before navigating.
 */
package com.mitevan.yg_basic_lib.route;

/**
 * 路由地址
 */
public interface RoutePath {

    String mainPath = "/main/main";
    String tomatoTimePath = "/study/tomatoTime";
    String studyPlanRecordPath = "/study/studyPlanRecord";
    String studyRecordPath = "/study/studyRecord";
    String minePath = "/mine/mine";

}
