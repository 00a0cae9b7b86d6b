/*
 * Wraps the Umeng social SDK for third-party login, revoking authorization and sharing. Login
 * fetches platform user info directly. Revoking fans out to every login platform and merges their
 * answers into one callback. Sharing opens ShareDialog and turns the chosen platform into a
 * ShareAction carrying either a web link or an image. The save-image flag reaches the dialog
 * through SharedUtil, so it must be written before the dialog is shown.
 */
package com.mitevan.yg_basic_lib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.dialog.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * 友盟第三方登录、取消授权和分享
 */
public class UmengThirdManager {

    /** 可以登录的平台，取消授权时逐个取消 */
    private static final SHARE_MEDIA[] LOGIN_PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};

    public static void login(BaseActivity activity, SHARE_MEDIA media, UMAuthListener listener) {
        // The result, including the profile data map on success, comes back through listener.
        UMShareAPI.get(activity).getPlatformInfo(activity, media, listener);
    }

    /**
     * The login platform is not stored, so every login platform is revoked. The listener is
     * called once: onComplete with the first platform that completes, otherwise the last
     * onError/onCancel after all platforms answered.
     */
    public static void deleteOauth(Activity activity, final UMAuthListener listener) {
        // The counters live in this wrapper, so each deleteOauth call keeps its own tally. Example
        // with three platforms: WEIXIN errors, QQ cancels and SINA completes, so onComplete(SINA)
        // fires when SINA answers. If all three fail, the third failure's onError or onCancel
        // fires.
        UMAuthListener once = new UMAuthListener() {
            private int answered = 0;
            private boolean called = false;

            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Counted even on success, so later failures still reach the full tally and are
                // then blocked by called.
                answered++;
                if (!called) {
                    called = true;
                    listener.onComplete(media, action, data);
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                if (++answered == LOGIN_PLATFORMS.length && !called) {
                    called = true;
                    listener.onError(media, action, throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                if (++answered == LOGIN_PLATFORMS.length && !called) {
                    called = true;
                    listener.onCancel(media, action);
                }
            }
        };
        for (SHARE_MEDIA media : LOGIN_PLATFORMS) {
            UMShareAPI.get(activity).deleteOauth(activity, media, once);
        }
    }

    /**
     * 显示分享框。url 不为空时分享网页（title、text），否则分享图片 image。
     * showSave 决定分享框里是否有"保存图片"（ShareDialog 读 "isShowSave"），它以
     * SHARE_MEDIA.DINGTALK 回来，交给 SaveImageListener.saveImage()。
     */
    public static void share(final BaseActivity activity, final String url, final String title,
                             final String text, final Bitmap image, boolean showSave,
                             final UMShareListener listener) {
        // Stored before the dialog is built; the flag stays in preferences until the next share
        // overwrites it.
        SharedUtil.putBoolean("isShowSave", showSave);

        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setOnClickCallback(new ShareDialog.OnClickCallback() {
            @Override
            public void onShare(SHARE_MEDIA media) {
                // DINGTALK stands for the save-image entry, not a real share; a listener that is
                // not a SaveImageListener gets nothing for it.
                if (media == SHARE_MEDIA.DINGTALK) {
                    if (listener instanceof SaveImageListener) {
                        ((SaveImageListener) listener).saveImage();
                    }
                    return;
                }

                // The text is attached in both branches; for a web link the same text is also the
                // description.
                ShareAction shareAction = new ShareAction(activity).setPlatform(media).withText(text);
                if (!TextUtils.isEmpty(url)) {
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);
                    web.setDescription(text);
                    shareAction.withMedia(web);
                } else {
                    shareAction.withMedia(new UMImage(activity, image));
                }
                shareAction.setCallback(listener).share();
            }
        });
        shareDialog.show(activity.getSupportFragmentManager(), "ShareDialog");
    }
}
