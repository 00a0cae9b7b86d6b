package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 计划执行页
 */
public interface ImplementPlanView extends IBaseView {

    /**
     * 全局设置加载成功，result 为原始 json
     */
    void onGlobalSettingsLoaded(String result);
}
