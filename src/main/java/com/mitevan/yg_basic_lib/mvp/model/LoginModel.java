/*
 * Turns third-party account data into a login request for the backend. The platform becomes a
 * short name, selected account fields are renamed, and the device ID and channel are added. The
 * request is then posted to LOGIN_URL, whose path lets it go out before any user is logged in.
 */
package com.mitevan.yg_basic_lib.mvp.model;

import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.api.LoginApi;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;
import com.mitevan.yg_basic_lib.utils.ChannelManager;
import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginModel extends BaseModel {

    public void login(SHARE_MEDIA platform, Map<String, String> data, final AbsCallBack callBack) {
        String platformStr = "";
        // Only QQ, WEIXIN and SINA get names, and SINA is sent as weibo. Any other platform is
        // sent as an empty string.
        switch (platform) {
            case QQ:
                platformStr = "qq";
                break;
            case WEIXIN:
                platformStr = "weixin";
                break;
            case SINA:
                platformStr = "weibo";
                break;
            default:
                break;
        }
        RequestParams requestParams = new RequestParams();
        // If the map is null, nothing is sent and the callback is never called.
        if (data != null) {
            if (data.containsKey("uid")) {
                requestParams.put("account", data.get("uid"));
            }
            if (data.containsKey("name")) {
                requestParams.put("nickname", data.get("name"));
            }
            if (data.containsKey("iconurl")) {
                requestParams.put("avatar", data.get("iconurl"));
            }
            requestParams.put("platform", platformStr);
            requestParams.put("device_id", SharedUtil.getDeviceId());
            requestParams.put("channel", ChannelManager.getChannel(ContextUtil.getContext()));
            post(LoginApi.LOGIN_URL, requestParams, callBack);
        }
    }
}
