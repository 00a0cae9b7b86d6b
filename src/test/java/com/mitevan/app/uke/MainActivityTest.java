/*
 * Checks the main screen's bottom tabs and its network watch. Switching tabs hides one fragment
 * and shows the other, and each switch is waited for before the hidden side is asserted. A
 * connectivity broadcast with no active network must produce the app's custom toast.
 */
package com.mitevan.app.uke;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.mitevan.app.uke.discover.ui.main.DiscoverFragment;
import com.mitevan.app.uke.study.ui.main.StudyFragment;
import com.mitevan.yg_basic_lib.tab.BottomTabViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestCase {

    @Test
    public void tabsSwitchBetweenStudyAndDiscoverAndALostNetworkIsToasted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomTabViewGroup tabs = main.findViewById(R.id.v_bottom_group);
        Fragment study = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_STUDY_FRAGMENT);
        assertTrue(study instanceof StudyFragment && study.isVisible());

        // Child 1 of the tab group is the discover tab. Its fragment only exists after the first
        // switch, which is why discover may return null.
        tabs.getChildAt(1).performClick();
        idleUntil(() -> discover(main) != null && discover(main).isVisible());
        assertTrue(study.isHidden());

        tabs.getChildAt(0).performClick();
        idleUntil(() -> study.isVisible());
        assertTrue(discover(main).isHidden());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the broadcast reads as a lost connection. The toast is
        // matched by the app's net_un_enable text inside toast_text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> ShadowToast.showedCustomToast(main.getString(R.string.net_un_enable), R.id.toast_text));
    }

    private static DiscoverFragment discover(MainActivity main) {
        // Searches the fragment list by type, because the discover fragment is looked up without a
        // tag.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiscoverFragment) return (DiscoverFragment) fragment;
        }
        return null;
    }
}
