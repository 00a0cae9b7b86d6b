/*
 * Opens a WeChat mini program at a given page path. It first checks that the WeChat package is
 * installed, and if not it shows a toast suggesting another payment method and returns. Otherwise
 * it builds a launch request with the app's WeChat key from resources and sends it through the
 * SDK.
 */
package com.mitevan.yg_basic_lib.utils;

import android.content.Context;

import com.mitevan.yg_basic_lib.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信小程序
 */
public class WeiXinLaunchMiniProgram {

    /**
     * 跳转至微信小程序
     * @param path 小程序地址
     */
    public static void launchMiniProgram(String path) {
        if (!Utils.isAppInstalled("com.tencent.mm", ContextUtil.getContext())) {
            ToastManager.showToast(ContextUtil.getContext(), "您的手机未安装微信，请使用其他支付方式");
            return;
        }
        Context context = ContextUtil.getContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context,
                context.getResources().getString(R.string.weixin_key));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ORIGINAL_ID";
        req.path = path;
        // Requests the release build of the mini program, not a test or preview one.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
