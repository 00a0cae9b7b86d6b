/*
 * Checks the personal page against the in-process server. After a login it shows the stored
 * nickname, and the study-plan entry starts StudyPlanRecordActivity. Logout through the
 * confirmation dialog clears the stored user, resets the nickname text, hides the logout button
 * and shows a custom toast.
 */
package com.mitevan.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.ui.record.StudyPlanRecordActivity;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest extends ServerTestCase {

    @Test
    public void showsTheStoredUserOpensThePlanRecordAndLogsOut() {
        String name = login("mine-account").getNickname();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView nickname = mine.findViewById(R.id.tv_nickname);
        // Asserted right after setup with no wait, so the nickname comes from the locally stored
        // user and not from a request.
        assertEquals(name, nickname.getText().toString());

        mine.findViewById(R.id.tv_study_plan).performClick();
        assertEquals(StudyPlanRecordActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        mine.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mitevan.yg_basic_lib.R.id.my_dialog_ok).performClick();
        // The logout finishes asynchronously, so UserInfoManager is polled before the views are
        // checked.
        idleUntil(() -> !UserInfoManager.isLoggedIn());
        assertEquals("未 登 录", nickname.getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logout).getVisibility());
        assertTrue(ShadowToast.showedCustomToast("退出成功", com.mitevan.yg_basic_lib.R.id.toast_text));
    }
}
