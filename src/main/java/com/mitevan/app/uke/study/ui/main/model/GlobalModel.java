package com.mitevan.app.uke.study.ui.main.model;

import com.mitevan.app.uke.study.ui.main.api.GlobalApi;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

/**
 * Description: 全局设置
 */
public class GlobalModel extends BaseModel {

    /**
     * 获取全局设置
     * @param callBack 回调
     */
    public void getGlobalSettings(AbsCallBack callBack) {
        // GET with no parameters; GlobalPresenter passes a StringCallBack, so the body arrives as
        // a string.
        get(GlobalApi.globalSettingsUrl, callBack);
    }
}
