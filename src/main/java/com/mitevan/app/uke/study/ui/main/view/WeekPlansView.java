/*
 * Callbacks the week-plan presenter drives: adapter after each successful load, save confirmation,
 * load failure.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.adapter.WeekPlansAdapter;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

public interface WeekPlansView extends IBaseView {
    void setAdapter(WeekPlansAdapter adapter);

    void onPlansSaved();

    void showLoadFailed();
}
