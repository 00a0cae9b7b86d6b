/*
 * Starts JPush, then Umeng, then LinkedMe, in that order, from one call.
 */
package com.mitevan.yg_basic_lib.manager;

/**
 * 三方库统一管理
 *
 */
public class ThirdSDKManager {
    public static void init() {
        JPushManager.init();
        UmengManager.init();
        LinkedMeManager.initLinkedMe();
    }

}
