/*
 * Fetches the global settings as a raw string, stores it through GlobalSettingManager, and then
 * hands it to the view if that view is an ImplementPlanView. createModel supplies a GlobalModel,
 * and loadGlobalSettings casts the inherited model back to that type to make the request.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import com.mitevan.app.uke.study.ui.main.model.GlobalModel;
import com.mitevan.app.uke.study.ui.main.view.ImplementPlanView;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.mvp.IBaseView;
import com.mitevan.yg_basic_lib.net.response.StringCallBack;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;

import okhttp3.Request;

/**
 * Description: 用于获取全局设置
 */
public class GlobalPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createGlobalModel();
    }

    public GlobalPresenter(IBaseView view) {
        super(view);
    }

    public GlobalModel createGlobalModel() {
        return new GlobalModel();
    }

    /**
     * 获取网络全局设置
     */
    public void loadGlobalSettings() {

        ((GlobalModel) model)
                .getGlobalSettings(new StringCallBack() {
                    @Override
                    public void onSuccess(String response, Request request) {
                        saveSettings(response, request);
                    }

                    // On failure nothing is stored and the view is not told.
                    @Override
                    public void onFail(Exception e, Request request) {

                    }

                    public void saveSettings(String response, Request request) {

                        // Storing comes before the view callback, so a view that reads
                        // GlobalSettingManager inside onGlobalSettingsLoaded already sees the new
                        // value.
                        GlobalSettingManager.saveGlobalSetting(response);

                        // Views of any other type receive nothing directly and can only read the
                        // stored copy.
                        if (view instanceof ImplementPlanView) {
                            ((ImplementPlanView) view).onGlobalSettingsLoaded(response);
                        }
                    }
                });
    }
}
