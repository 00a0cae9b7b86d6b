/*
 * Posts the share platform code to the share endpoint and ignores the reply. Like every URL that
 * does not contain a login fragment, it is sent only while a user is logged in.
 */
package com.mitevan.yg_basic_lib.mvp.model;

import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.api.CommonApi;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.StringCallBack;

import okhttp3.Request;

/**
 * 将分享的结果保存到后台
 *
 */
public class SaveShareModel extends BaseModel {

    public void saveShare(int platform) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("platform", platform);
        post(CommonApi.SHARE_URL, requestParams, new StringCallBack() {
            @Override
            public void onSuccess(String result, Request request) {

            }

            @Override
            public void onFail(Exception e, Request request) {

            }
        });
    }
}
