package com.umeng.socialize;

/**
 * Local stand-in for Umeng social's PlatformConfig, which is not served here.
 * It only keeps the platform keys it is given; no platform is contacted.
 */
public class PlatformConfig {

    private static String qqAppId;
    private static String qqAppKey;
    private static String weiboKey;
    private static String weiboSecret;
    private static String weiboRedirectUrl;
    private static String weixinAppId;
    private static String weixinSecret;

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        weiboKey = key;
        weiboSecret = secret;
        weiboRedirectUrl = redirectUrl;
    }

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }
}
