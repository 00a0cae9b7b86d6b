/*
 * Drives the study-plan record screen end to end against the test server. It seeds plans through
 * TodayPlansModel and opens the screen the way MineActivity does. It then checks the unfinished
 * and finished lists, editing through AddPlanDialog and deleting through the long-press confirm
 * dialog. titles lays a list out before reading rows, because only a measured and laid-out list
 * has row views, and myPlans re-reads the server so each UI step is also confirmed on the stored
 * data. The second test saves a token that makes the load fail, which forces the error page, then
 * restores the real token and retries.
 */
package com.mitevan.app.uke.study.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.mine.MineActivity;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.AddPlanDialog;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.ui.record.bean.StudyAllPlansBean;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.widget.RichEditor;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.widget.YGListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudyPlanRecordActivityTest extends ServerTestCase {

    @Test
    public void profileListsFinishedAndUnfinishedPlansEditsAndDeletes() {
        // A nanosecond-based name gives each run its own user.
        login("record-" + System.nanoTime());
        String today = LocalDate.now().toString();
        // done lasts only today and gone runs over three days; after done gets its full 600
        // seconds below, it belongs in the finished list while gone stays unfinished.
        String done = createPlan("背单词", today, today, 600);
        String gone = createPlan("刷真题", today, LocalDate.now().plusDays(3).toString(), 3600);
        // Submitting 600 of 600 seconds for today completes done, which is what places it in the
        // finished list.
        await(cb -> new TodayPlansModel().submitTask(done, 600, today, cb), PlanInfoBean.class);

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.tv_study_plan).performClick();
        // getNextStartedActivity consumes the intent the click recorded, and the record page is
        // built from that same intent so it receives whatever MineActivity put in it.
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(StudyPlanRecordActivity.class.getName(), started.getComponent().getClassName());
        StudyPlanRecordActivity record = Robolectric.buildActivity(StudyPlanRecordActivity.class, started).setup().get();
        YGListView unfinished = record.findViewById(R.id.lv_unfinish_plans);
        YGListView finished = record.findViewById(R.id.lv_finish_plans);
        // Waiting for the finished list's adapter marks the load as done before either list is
        // read.
        idleUntil(() -> finished.getAdapter() != null);
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_unfinish_title).getVisibility());
        assertEquals(Collections.singletonList("刷真题"), titles(unfinished));
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_finish_title).getVisibility());
        assertEquals(Collections.singletonList("背单词"), titles(finished));

        // 编辑 opens the add-plan dialog with the plan; its send saves through edit_plan
        unfinished.getChildAt(1).findViewById(R.id.iv_edit).performClick();
        // The dialog is a fragment committed asynchronously, so it is awaited by its tag before
        // being cast.
        idleUntil(() -> record.getSupportFragmentManager().findFragmentByTag("AP") != null);
        AddPlanDialog edit = (AddPlanDialog) record.getSupportFragmentManager().findFragmentByTag("AP");
        RichEditor editor = edit.findViewById(R.id.et_input_plan);
        assertTrue(editor.getText().toString().endsWith("刷真题"));
        editor.append("和作文");
        edit.findViewById(R.id.iv_send).performClick();
        // The list refreshes only after the edit request returns, so the new title is polled
        // rather than asserted at once.
        idleUntil(() -> Collections.singletonList("刷真题和作文").equals(titles(unfinished)));
        assertEquals("刷真题和作文", myPlans().getUnfinish().get(0).getTitle());

        // a plan deleted meanwhile: the failure toast, and no progress dialog left up
        await(cb -> new TodayPlansModel().deletePlan(gone, cb), ResponseBaseBean.class);
        // The plan was removed on the server behind the list's back, so its row still shows but
        // the delete request for it fails.
        deleteRow(unfinished);
        // String.valueOf turns a not-yet-shown null toast into text that fails the check, instead
        // of throwing.
        idleUntil(() -> String.valueOf(lastToast()).startsWith("计划删除失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // deleting another plan still works
        deleteRow(finished);
        // With gone already removed on the server and done now deleted, no plans remain and the
        // empty view shows.
        idleUntil(() -> record.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, myPlans().getFinish().size() + myPlans().getUnfinish().size());
    }

    private static void deleteRow(YGListView list) {
        // Long-pressing row 1, the first plan, opens the confirm dialog, and its ok button sends
        // the delete.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.mitevan.yg_basic_lib.R.id.my_dialog_ok).performClick();
    }

    private static StudyAllPlansBean.Data myPlans() {
        // Blocks on getMyPlans and returns its data part; every call is a fresh server read.
        return await(cb -> new TodayPlansModel().getMyPlans(cb), StudyAllPlansBean.class).getData();
    }

    @Test
    public void errorPageRetriesIntoTheEmptyState() {
        login("record-" + System.nanoTime());
        // The real token is kept so it can be restored before the retry.
        String token = UserInfoManager.getUserToken();
        UserInfoManager.saveUserToken("ended");
        StudyPlanRecordActivity page = Robolectric.buildActivity(StudyPlanRecordActivity.class).setup().get();
        View error = page.findViewById(R.id.tv_error);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        // While the error view shows, the plan list container stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.sl_plans).getVisibility());

        UserInfoManager.saveUserToken(token);
        // Tapping the error view reloads with the restored token, and this user has no plans, so
        // the page moves to the empty state.
        error.performClick();
        idleUntil(() -> page.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Lays the list out and reads the plan titles of its rows (row 0 is the refresh header). */
    private static List<String> titles(YGListView list) {
        // An exact 1080-pixel width and an unspecified height give the list a full layout pass, so
        // it creates a row view for each adapter item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> titles = new ArrayList<>();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
