/*
 * Callbacks for the study-record screen. The presenter builds the three adapters and passes them
 * in whole, pushes the rating and the formatted time, and can read or clear the tag input field.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateBottomAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateTopAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.StudyCompleteProgressAdapter;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 学习记录 / 自我评价：评分、笔记标签、各计划进度、学习时长
 */
public interface StudyRecordView extends IBaseView {
    void setRate(int rate);

    void showTopThings(SelfEvaluateTopAdapter topAdapter);

    void showProgressList(StudyCompleteProgressAdapter progressAdapter);

    /**
     * Receives text that has already been formatted, not a raw number of seconds.
     */
    void showRecordTime(String time);

    void setConfirmEnabled(boolean enabled);

    void showBottomThings(SelfEvaluateBottomAdapter bottomAdapter);

    /**
     * Lets the presenter ask the screen to fetch the record again.
     */
    void reloadRecord();

    String getTagText();

    void clearTagInput();

    void hideKeyboard();
}
