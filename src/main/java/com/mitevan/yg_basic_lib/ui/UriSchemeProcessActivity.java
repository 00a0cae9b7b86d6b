package com.mitevan.yg_basic_lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.microquation.linkedme.android.LinkedME;

/**
 * 应用联动 Activity
 */
public class UriSchemeProcessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaunches the app's own launcher activity and copies the incoming flags, so the same
        // task handling applies.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        assert intent!=null;
        intent.setFlags(getIntent().getFlags());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the task was brought to the front
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LinkedME.getInstance().setImmediate(true);
        }

        // A pass-through screen: it finishes once the launcher activity is started, so it never
        // stays in the stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without this, getIntent() in onResume would still return the first intent.
        setIntent(intent);
    }
}
