/*
 * Screen that LinkedME opens with deep-link data. It reads the link properties from the intent
 * extra, logs the channel, control params, link and new-install flag, reads the "View" control
 * parameter, and then finishes at once.
 */
package com.mitevan.yg_basic_lib.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.microquation.linkedme.android.util.LinkProperties;

public class MiddleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinkProperties prop = null;
        if (getIntent() != null) {
            // The extra key must match the one the SDK uses when it starts this activity, or prop
            // stays null and nothing is logged.
            prop = getIntent().getParcelableExtra(
                    "lmLinkProperties");
            // With no intent or no extra the activity still reaches finish(), so it never stays on
            // screen.
            if (prop != null) {
                Log.i("LinkedME-Demo", "Channel " + prop.getChannel());
                Log.i("LinkedME-Demo", "control params " + prop.getControlParams());
                Log.i("LinkedME-Demo", "link(深度链接) " + prop.getLMLink());
                Log.i("LinkedME-Demo", "是否为新安装 " + prop.isLMNewUser());

                //This is the custom data transparently transferred
                String view = prop.getControlParams().get("View");
                if (view != null && view.equals("detail")) {
                }
            }
        }
        //finish current activity
        finish();
    }
}
