package com.umeng.socialize.bean;

/**
 * Local stand-in for Umeng social's SHARE_MEDIA, which is not served here: the platforms the
 * app signs in with or shares to.
 */
public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    DINGTALK
}
