/*
 * Tests the day record page. The first test submits 3600 s of a 7200 s plan, fills in the
 * self-evaluation from the today page, and then checks the record page: the time, a bar drawn half
 * full, the plan tag, the rating and the saved note. The second test covers note tags: blank input
 * is refused, new tags are added, the built-in prompts cannot be deleted while saved tags can, and
 * a day with no plans is handled. openRecordPage routes to the page and builds the started
 * activity, waiting until its records have loaded.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.adapter.StudyAdapter;
import com.mitevan.app.uke.study.ui.main.bean.SignBean;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.model.SignModel;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.route.RoutePath;
import com.mitevan.yg_basic_lib.route.YGRoute;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyRecordActivityTest extends ServerTestCase {

    private final String today = LocalDate.now().toString();

    @Test
    public void studiedHourThenEvaluationShowOnTheDayRecord() {
        login("wx-record");
        createPlan("英语单词", today, today, 7200);
        // The user is new and has this one plan, so index 0 is its id.
        String planId = await(cb -> new TodayPlansModel().getPlans(cb), TodayPlansBean.class)
                .getData().getTask().get(0).getId();
        await(cb -> new TodayPlansModel().submitTask(planId, 3600, today, cb), PlanInfoBean.class);
        SignBean.Data punchCard = await(cb -> new SignModel().punchCard(cb), SignBean.class).getData();
        // The punch card reflects the submitted 3600 s on one day.
        assertEquals(3600, punchCard.getTotal_duration());
        assertEquals(1, punchCard.getExec_total_day());

        // today page: "finished/total" opens the self-evaluation; rate 4 and a note, then confirm
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView progress = main.findViewById(R.id.tv_calendar);
        // Still 0/1: 3600 s of the plan's 7200 s does not finish it.
        idleUntil(() -> "0/1".contentEquals(progress.getText()));
        progress.performClick();
        idle();
        ViewPager pages = main.findViewById(R.id.vp_study);
        // The Evaluate dialog lives in the child fragment manager of the fragment at PAGE_STUDY.
        Fragment evaluate = ((StudyAdapter) pages.getAdapter()).getFragments()[StudyFragment.PAGE_STUDY]
                .getChildFragmentManager().findFragmentByTag("Evaluate");
        View dialog = evaluate.getView();
        // The list only exists once the loading page is replaced; two rows are the two built-in
        // prompts.
        idleUntil(() -> dialog.findViewById(R.id.rv_top_thing) != null // loading page gone
                && ((RecyclerView) dialog.findViewById(R.id.rv_top_thing)).getChildCount() == 2);
        RecyclerView prompts = dialog.findViewById(R.id.rv_top_thing);
        assertEquals("今天完成了什么事情?", noteTag(prompts, 0));
        // Tapping a prompt adds a note row for it.
        prompts.getChildAt(0).performClick();
        idle();
        RecyclerView notes = dialog.findViewById(R.id.rv_bottom_thing);
        ((EditText) notes.getChildAt(0).findViewById(R.id.et_evaluate_content)).setText("背了50个单词");
        // a second note; a row bound to it and back, as when recycled, leaves the first note's text
        prompts.getChildAt(1).performClick();
        idle();
        RecyclerView.ViewHolder row = notes.getChildViewHolder(notes.getChildAt(0));
        // Binding the row to the second note and back to the first must restore the first note's
        // text; the saved note is checked at the end.
        notes.getAdapter().onBindViewHolder(row, 1);
        notes.getAdapter().onBindViewHolder(row, 0);
        dialog.findViewById(R.id.iv_rate_4).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dialog is removed once the evaluation is confirmed.
        idleUntil(() -> !evaluate.isAdded());

        // the day record page: bar at half of 7200 s, total time, title tag, rating and note
        StudyRecordActivity page = openRecordPage(main, today);
        // 3600 s reads as 1 hour 0 minutes.
        assertEquals("1小时0分钟", ((TextView) page.findViewById(R.id.tv_study_record_time)).getText().toString());
        View bar = ((ViewGroup) page.findViewById(R.id.lv_study_complete)).getChildAt(1).findViewById(R.id.pg_study_complete);
        Bitmap pixels = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(pixels));
        // 3600 / 7200 = 50% filled. At mid-height, the pixel at 45% of the width must be an opaque
        // non-track colour, and the pixel at 55% must be the track colour 0xFFF2F2F2.
        int track = 0xFFF2F2F2, middle = bar.getHeight() / 2, filled = pixels.getPixel(bar.getWidth() * 45 / 100, middle);
        assertTrue(filled != track && Color.alpha(filled) == 0xFF);
        assertEquals(track, pixels.getPixel(bar.getWidth() * 55 / 100, middle));
        assertEquals("英语单词", ((TextView) ((ViewGroup) page.findViewById(R.id.fl_tag_note)).getChildAt(0)).getText());
        // The rating chosen in the dialog (4) shows as selected.
        assertTrue(page.findViewById(R.id.iv_rate_4).isSelected());
        RecyclerView saved = page.findViewById(R.id.rv_bottom_thing);
        assertEquals("今天完成了什么事情?", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_evaluate_tag)).getText());
        assertEquals("背了50个单词", ((TextView) saved.getChildAt(0).findViewById(R.id.et_evaluate_content)).getText().toString());
    }

    @Test
    public void noteTagsAndADayWithoutPlans() {
        login("wx-notes");
        createPlan("数学", today, today, 3600);
        StudyRecordActivity page = openRecordPage(Robolectric.buildActivity(MainActivity.class).setup().get(), today);
        EditText tagInput = page.findViewById(R.id.et_add_record_tag);
        View addTag = page.findViewById(R.id.iv_add_record_tag);
        RecyclerView tags = page.findViewById(R.id.rv_top_thing);

        // a blank tag is not sent
        tagInput.setText("   ");
        // Input of spaces only counts as blank: a toast is shown and nothing is added.
        addTag.performClick();
        assertEquals("你想记录什么呢？", lastToast());

        // a new tag is saved and listed after the two prompts
        tagInput.setText("英语");
        addTag.performClick();
        // The new tag follows the two prompts, as the third row.
        idleUntil(() -> tags.getChildCount() == 3);
        assertEquals("英语", noteTag(tags, 2));
        // each tag keeps its own colour of the three
        assertEquals(0xFFFFD56D, ((GradientDrawable) tags.getChildAt(0).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFF7CCCC6, ((GradientDrawable) tags.getChildAt(1).getBackground()).getColor().getDefaultColor());

        // the prompts cannot be deleted; the saved tag can, after a confirmation
        tags.getChildAt(0).performLongClick();
        assertEquals("该项不可删除", lastToast());
        tags.getChildAt(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok).performClick();
        // After the confirmation the saved tag is gone, and the second prompt is still at row 1.
        idleUntil(() -> tags.getChildCount() == 2);
        assertEquals("有什么事情激励了你?说来听听吧～", noteTag(tags, 1));

        // a day without plans says so and hides the record part
        StudyRecordActivity empty = openRecordPage(page, LocalDate.now().minusDays(1).toString());
        assertEquals("今日没有计划哦", lastToast());
        assertEquals(View.GONE, empty.findViewById(R.id.rl_study_record_container).getVisibility());
    }

    /** Opens /study/studyRecord with extra "date", as the month calendar and the notification do. */
    private static StudyRecordActivity openRecordPage(android.app.Activity from, String date) {
        // Routing only records the intent on the starting activity; the page is then built from
        // that intent.
        YGRoute.activityRoute(RoutePath.studyRecordPath).withString("date", date).start(from);
        StudyRecordActivity page = Robolectric.buildActivity(StudyRecordActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // the loading page stands in for the content until get_records answers
        idleUntil(() -> page.findViewById(R.id.tv_study_record_time) != null
                && ((TextView) page.findViewById(R.id.tv_study_record_time)).length() > 0);
        // Runs whatever the main looper still has queued after the load, before the caller reads
        // views.
        idle();
        return page;
    }

    /**
     * Reads the tag text of the given visible row, by its position among the list's children.
     */
    private static String noteTag(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_note_tag)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
