/*
 * Maps each user data operation to an HTTP call on the endpoints in UserInfoApi, using the GET and
 * POST helpers inherited from BaseModel. Each method hands the response straight to the caller's
 * callback, and UserInfoPresenter supplies and parses those callbacks.
 */
package com.mitevan.app.mine.model;

import com.mitevan.app.mine.api.UserInfoApi;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

/**
 * 用户信息
 */

public class UserInfoModel extends BaseModel {

    /**
     * 获取用户信息
     *
     * @param callBack 回调接口
     */
    public void getUserInfo(AbsCallBack callBack) {
        get(UserInfoApi.GET_USER_INFO_URL, callBack);
    }

    /**
     * 更新用户信息
     *
     * @param params   请求参数
     * @param callBack 回调接口
     */
    public void updateUserInfo(RequestParams params , AbsCallBack callBack) {
        post(UserInfoApi.UPDATE_USER_INFO_URL, params, callBack);
    }

    /**
     * 退出登录
     *
     * @param callBack 回调接口
     */
    public void logout(AbsCallBack callBack) {
        // The logout request sends no parameters, only the POST to the logout endpoint.
        post(UserInfoApi.USER_LOGOUT_URL, null, callBack);
    }
}
