/*
 * Tests the study tab container. It checks the pager opening on today's page, the loaded plans and
 * global settings, and the first-run guide: it is started for a result once and is followed by the
 * global permission request, and it is not shown again when the user swipes back to today. The
 * second test points the app at an unreachable server and then at a failing token. The error page
 * should stay up until a retry with the real token succeeds.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.YGPermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest extends StudyTabTestCase {

    @Test
    public void studyTabOpensOnTodayWithThePlansTheGuideOnceAndTheSettings() {
        login("wx-study");
        todayPlan("物理", 3600, "", 0);
        openStudyTab();

        ViewPager pager = view(R.id.vp_study);
        assertEquals(1, pager.getCurrentItem()); // today, between sign-in and the plan list
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals("物理", study.getTodayPlans().get(0).getTitle());
        assertEquals("0/1", text(study.getView(), R.id.tv_calendar));
        // The global settings are loaded along with the tab, and they carry the download QR image
        // path.
        assertTrue(GlobalSettingManager.getGlobalSetting().getDownload_qrcode().endsWith("/images/download_qrcode.png"));

        // The guide is started for a result only after this pause.
        pass(400);
        ShadowActivity.IntentForResult guide = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        // When the guide returns code 100, the app goes on to the permission request with the
        // global request code.
        shadowOf(activity).receiveResult(guide.intent, 100, null);
        assertEquals(YGPermissionManager.REQUEST_CODE_GLOBAL, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Leaving today's page and coming back, then waiting again, must not start the guide a
        // second time.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        pass(400);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void failedLoadsShowTheErrorPageUntilARetrySucceeds() {
        login("wx-error");
        ActivityController<MainActivity> screen = openStudyTab();
        // The address and token are saved so the test can restore them later in the same method.
        String address = System.getProperty("uke.server");
        String token = UserInfoManager.getUserToken();

        // No answer at all, once the pages are there (the sign-in page has its own error stub).
        System.setProperty("uke.server", "http://127.0.0.1:1");
        // Pause and resume make the tab load again, now from the unreachable address.
        screen.pause().resume();
        idleUntil(() -> view(R.id.network_error_tv) != null && view(R.id.network_error_tv).isShown());
        assertEquals(View.GONE, view(R.id.vp_study).getVisibility());

        // An answer with a failure code keeps the error page.
        System.setProperty("uke.server", address);
        // A token the server does not accept gives a failure answer; the toast reports its code,
        // and the error page remains.
        UserInfoManager.saveUserToken("ended");
        view(R.id.network_error_tv).performClick();
        idleUntil(() -> "计划获取失败 code: -1".equals(lastToast()));
        assertTrue(view(R.id.network_error_tv).isShown());

        // With the real token back, a retry loads the pages, so the pager shows and the error view
        // is hidden.
        UserInfoManager.saveUserToken(token);
        view(R.id.network_error_tv).performClick();
        idleUntil(() -> view(R.id.vp_study).getVisibility() == View.VISIBLE);
        assertFalse(view(R.id.network_error_tv).isShown());
    }
}
