/*
 * Sets up Umeng analytics and the QQ Zone, Sina Weibo and Weixin share platforms, and records
 * shares as profile sign-ins. init is called from ThirdSDKManager.init and reads every key and
 * secret from string resources. onShareEvent then reports through MobclickAgent.
 */
package com.mitevan.yg_basic_lib.manager;

import android.content.Context;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.utils.ChannelManager;
import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 友盟统一管理
 *
 */

public class UmengManager {

    public static void init() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        Context context = ContextUtil.getContext();
        // The app key comes from R.string.um_key and the channel from ChannelManager, so each
        // build reports under its own channel.
        UMConfigure.init(ContextUtil.getContext(), context.getString(R.string.um_key), ChannelManager.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setQQZone(context.getString(R.string.qq_appid), context.getString(R.string.qq_appkey));
        PlatformConfig.setSinaWeibo(context.getString(R.string.weibo_key), context.getString(R.string.weibo_secret), "http://www.site.example");
        PlatformConfig.setWeixin(context.getString(R.string.weixin_key), context.getString(R.string.weixin_secret));
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Activity separated by gaps of up to 40,000 ms, that is 40 seconds, still counts as one
        // session.
        MobclickAgent.setSessionContinueMillis(40 * 1000L);
    }

    public static void onShareEvent(SHARE_MEDIA platform, String title) {
        String provider = "DEFAULT";
        // Any platform other than WEIXIN, QQ or SINA is reported with the provider DEFAULT.
        switch (platform) {
            case WEIXIN:
                provider = "WEIXIN";
                break;
            case QQ:
                provider = "QQ";
                break;
            case SINA:
                provider = "SINA";
                break;
            default:
                break;
        }
        // The provider name is the first argument, and the share title is passed as the second.
        MobclickAgent.onProfileSignIn(provider, title);
    }
}
