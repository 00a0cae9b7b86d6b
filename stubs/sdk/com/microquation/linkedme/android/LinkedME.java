/*
 * One shared instance, made on the first getInstance(Context) call, holds at most one pending
 * link, and each later deep link replaces it.
 */
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

/**
 * Local stand-in for the LinkedME deep-link SDK, which is not served here.
 * It watches the activities being created: when one is opened with a data Uri (a deep link) it
 * keeps a LinkProperties made from that Uri; setImmediate(true) then starts the handle activity
 * with it under LM_LINKPROPERTIES and clears it. No LinkedME server is asked.
 */
public class LinkedME {

    public static final String LM_LINKPROPERTIES = "lmLinkProperties";

    private static final String PREFS = "linkedme_stand_in";
    private static LinkedME instance;

    private final Context context;
    private String handleActivity;
    private LinkProperties pendingLink;

    private LinkedME(Context context) {
        this.context = context;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Intent intent = activity.getIntent();
                    if (intent != null && intent.getData() != null) {
                        keepLink(intent.getData());
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME(context.getApplicationContext());
        }
        return instance;
    }

    /** null before getInstance(Context). */
    public static LinkedME getInstance() {
        return instance;
    }

    /** true hands a pending link to the handle activity now. */
    public void setImmediate(boolean immediate) {
        if (immediate && pendingLink != null && handleActivity != null) {
            Intent intent = new Intent();
            intent.setClassName(context, handleActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(LM_LINKPROPERTIES, pendingLink);
            pendingLink = null;
            context.startActivity(intent);
        }
    }

    public void setHandleActivity(String className) {
        handleActivity = className;
    }

    private void keepLink(Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Newness here comes only from a local preference flag, so just the first link after
        // install, or after app data is cleared, counts as new.
        boolean newUser = !prefs.getBoolean("link_seen", false);
        if (newUser) {
            prefs.edit().putBoolean("link_seen", true).apply();
        }
        pendingLink = new LinkProperties(params.get("channel"), params, uri.toString(), newUser);
    }
}
