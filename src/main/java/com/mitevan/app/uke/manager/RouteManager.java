/*
 * Maps five path strings to activity classes in YGRoute, so screens can be opened by path.
 * registerRoutes must run before any of these paths is used.
 */
package com.mitevan.app.uke.manager;

import com.mitevan.app.mine.MineActivity;
import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.study.ui.main.StudyRecordActivity;
import com.mitevan.app.uke.study.ui.record.StudyPlanRecordActivity;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.yg_basic_lib.route.YGRoute;

public class RouteManager {

    public static void registerRoutes() {
        // Each call pairs one path with one activity class. The paths are grouped by a module
        // prefix: /main, /study or /mine.
        YGRoute.registerActivity("/main/main", MainActivity.class);
        YGRoute.registerActivity("/study/tomatoTime", TomatoTimeActivity.class);
        YGRoute.registerActivity("/mine/mine", MineActivity.class);
        YGRoute.registerActivity("/study/studyPlanRecord", StudyPlanRecordActivity.class);
        YGRoute.registerActivity("/study/studyRecord", StudyRecordActivity.class);
    }
}
