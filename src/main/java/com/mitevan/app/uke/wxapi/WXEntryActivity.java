/*
 * Subclasses the Umeng WeChat callback activity under this app's wxapi package, adding nothing.
 */
package com.mitevan.app.uke.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity  extends WXCallbackActivity {
}
