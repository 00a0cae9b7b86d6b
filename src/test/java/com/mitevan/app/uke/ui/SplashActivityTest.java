/*
 * Follows two launches of the splash screen against the test server. The first launch leads to
 * FirstAddPlanActivity, whose add button opens MainActivity with from set to add_first_plan, and
 * the study tab then shows its add-plan dialog. That first run also stores the server's global
 * settings, which carry the open-screen ad configured at the start. As a result, the second splash
 * shows the ad with a skip label, and a click on skip goes straight to MainActivity. nextStarted
 * waits for each start because the starts follow asynchronous work.
 */
package com.mitevan.app.uke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.R;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.ui.main.StudyFragment;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTestCase {

    @Test
    public void firstLaunchAddsAPlanThenTheNextLaunchShowsTheAdAndSkips() {
        // The ad's image and page paths are set on the test server; they reach the splash only
        // through the settings stored during the first run.
        server.setOpenScreenAd("/images/ad.png", "/pages/ad.html?from=ad");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent first = nextStarted(splash);
        assertEquals(FirstAddPlanActivity.class.getName(), first.getComponent().getClassName());

        FirstAddPlanActivity firstPage = Robolectric.buildActivity(FirstAddPlanActivity.class, first).setup().get();
        firstPage.findViewById(R.id.iv_add_plan).performClick();
        Intent main = nextStarted(firstPage);
        assertEquals("add_first_plan", main.getStringExtra("from"));

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        StudyFragment study = (StudyFragment) mainActivity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.TAG_STUDY_FRAGMENT);
        // The add-plan dialog is a child fragment of StudyFragment under the tag AP, shown on this
        // launch.
        idleUntil(() -> study.getChildFragmentManager().findFragmentByTag("AP") != null);
        // the main screen keeps the server's settings, which hold the open-screen ad
        idleUntil(() -> GlobalSettingManager.getGlobalSetting() != null);

        // Built only after the settings are stored, so this launch can find the ad.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = again.findViewById(R.id.tv_time);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        // The skip label starts its count at 3.
        assertEquals("3 | 跳过", skip.getText().toString());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    private static Intent nextStarted(Activity activity) {
        // peek leaves the intent in place so the get that follows can consume it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
