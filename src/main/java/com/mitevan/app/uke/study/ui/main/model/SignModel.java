package com.mitevan.app.uke.study.ui.main.model;

import com.mitevan.app.uke.study.ui.main.api.SignApi;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

/**
 * Description: 打卡
 */
public class SignModel extends BaseModel {

    /**
     * 打卡数据
     * @param callBack CallBack
     */
    public void punchCard(AbsCallBack callBack) {

        // GET with no query parameters; SignPresenter casts the parsed response to SignBean.
        get(SignApi.punchCardUrl, callBack);
    }

}
