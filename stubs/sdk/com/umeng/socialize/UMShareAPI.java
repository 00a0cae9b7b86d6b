package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Local stand-in for Umeng social's UMShareAPI, which is not served here.
 * The sign-in completes at once, without any platform app: each platform gets one account id
 * per install (a random UUID kept in SharedPreferences), reported with a nickname made from it;
 * deleteOauth forgets that platform's account.
 */
public class UMShareAPI {

    private static final String PREFS = "umeng_share_stand_in";
    private static UMShareAPI instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** No platform app is started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Umeng opens the platform's app or page for authorization; here the activity is ignored and
     * onComplete comes on a later main-loop turn with no user step.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "uid_" + platform;
        String uid = prefs.getString(key, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, uid).apply();
        }
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", nickname(platform) + uid.substring(0, 4));
        // Always empty here, whereas Umeng gives the link to the platform account's avatar.
        data.put("iconurl", "");

        listener.onStart(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 2, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().remove("uid_" + platform).apply();
        listener.onStart(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 1, new HashMap<String, String>());
            }
        });
    }

    private static String nickname(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return "微信用户";
        } else if (platform == SHARE_MEDIA.SINA) {
            return "微博用户";
        } else if (platform == SHARE_MEDIA.QQ) {
            return "QQ用户";
        }
        return "用户";
    }
}
