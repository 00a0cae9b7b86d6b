/*
 * Tests the plan list, item 2 of the study pager. It checks the row texts and the hidden priority,
 * the mode buttons and their cached value, the edit and add dialogs (both tagged AP), and deleting
 * a row by long press, which also drops that plan's reminder. The test ends by logging in as
 * another user, whose study mode starts unset.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudyPlanFragmentTest extends StudyTabTestCase {

    @Test
    public void planListShowsTodaysPlansSwitchesModesEditsAndDeletes() {
        login("wx-list");
        // 5400 s appears as 1.5小时, the notify time 08:30 as given, and the priority as 2.
        todayPlan("数学", 5400, "08:30", 2);
        long english = todayPlan("英语", 3600, "23:59", 0);
        openStudyTab();
        ((ViewPager) view(R.id.vp_study)).setCurrentItem(2); // the plan list
        pass(100);

        RecyclerView list = view(R.id.rv_today_study_plan);
        View first = list.getChildAt(1), second = list.getChildAt(2); // 0 is the refresh header
        assertEquals("数学 1天 1.5小时 08:30 2", text(first, R.id.tv_title) + " " + text(first, R.id.tv_days) + " "
                + text(first, R.id.tv_duration) + " " + text(first, R.id.tv_time) + " " + text(first, R.id.tv_priority));
        // English was created with priority 0, and its priority text is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.tv_priority).getVisibility());

        view(R.id.tv_super_scholar_mode).performClick();
        // The chosen mode is stored in TomatoRecordCache under STUDY_MODE.
        assertEquals(StudyPlanFragment.MODE_SUPER_SCHOLAR, TomatoRecordCache.getRecordInt("STUDY_MODE"));
        view(R.id.tv_watch_model).performClick();
        assertEquals(ModelExplainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        first.findViewById(R.id.iv_edit).performClick();
        pass(100);
        DialogFragment edit = (DialogFragment) study.getChildFragmentManager().findFragmentByTag("AP");
        // The edit dialog opens with the plan's title at the end of its input text.
        assertTrue(text(edit.getDialog().getWindow().getDecorView(), R.id.et_input_plan).endsWith("数学"));
        edit.dismiss();

        // English has notify time 23:59, so its reminder exists before the delete.
        assertNotNull(reminder(english));
        second.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.mitevan.yg_basic_lib.R.id.my_dialog_ok).performClick();
        // The adapter count leaves out the header: one plan remains.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        pass(100);
        // Two children: the refresh header and the remaining maths row.
        assertEquals(2, list.getChildCount());
        assertEquals("数学", text(list.getChildAt(1), R.id.tv_title));
        assertNull(reminder(english));

        view(R.id.iv_add_plan).performClick();
        pass(100);
        assertTrue(study.getChildFragmentManager().findFragmentByTag("AP").isAdded());

        UserInfoManager.clearUserInfo(); // logged out; another user has a study mode of their own
        login("wx-list-other");
        // A user who has never chosen a mode reads −1.
        assertEquals(-1, TomatoRecordCache.getRecordInt("STUDY_MODE"));
    }
}
