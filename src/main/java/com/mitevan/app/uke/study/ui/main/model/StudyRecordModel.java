package com.mitevan.app.uke.study.ui.main.model;

import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

/**
 * Description: 学习记录
 */
public class StudyRecordModel extends BaseModel {

    /**
     * 获取学习记录
     * @param timeStamp 日期
     * @param callBack 回调
     */
    public void getRecords(String timeStamp, AbsCallBack callBack) {

        // timeStamp is appended without encoding, so it must already be URL-safe, with no spaces,
        // '&' or '#'.
        get(StudyApi.getRecordsUrl + "?date=" + timeStamp, callBack);

    }

    /**
     * 提交笔记
     * @param requestParams 参数
     * @param callBack 接口逻辑
     */
    public void submitNote(RequestParams requestParams, AbsCallBack callBack) {

        // Submit and delete both post the caller's params unchanged; this class adds no fields of
        // its own.
        post(StudyApi.submitNoteUrl, requestParams, callBack);
    }

    /**
     * 删除笔记
     * @param requestParams 参数
     * @param callBack 接口逻辑
     */
    public void delNote(RequestParams requestParams, AbsCallBack callBack) {

        post(StudyApi.delNoteUrl, requestParams, callBack);
    }
}
