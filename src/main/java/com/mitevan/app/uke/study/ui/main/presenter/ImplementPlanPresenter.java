/*
 * Runs the animations of the plan-execution screen, and also starts a settings fetch through a
 * second presenter that is bound to the same view. animateCompletion fades dimmed wheel items back
 * in and re-enables them. At the same time it slides a view onto a target label while fading that
 * view out. animatePlanItem pulses a plan label once. At the pulse midpoint it swaps the label's
 * background and text to the title's first character, and sets the completion mark according to
 * the plan's status.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.model.ImplementPlanModel;
import com.mitevan.app.uke.study.ui.main.view.ImplementPlanView;
import com.mitevan.app.uke.study.widget.CursorWheelLayout;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;

public class ImplementPlanPresenter extends BasePresenter {

    /**
     * Bound to the same view as this presenter, so the loaded settings arrive at this
     * ImplementPlanView through onGlobalSettingsLoaded.
     */
    private GlobalPresenter globalPresenter;

    public ImplementPlanPresenter(ImplementPlanView view) {
        super(view);

        globalPresenter = new GlobalPresenter(view);
        // Called from the constructor, so the request is already under way before any animation
        // method is used.
        globalPresenter.loadGlobalSettings();
    }

    @Override
    public BaseModel createModel() {
        return createImplementPlanModel();
    }

    public ImplementPlanModel createImplementPlanModel() {
        return new ImplementPlanModel();
    }

    /**
     * 恢复转盘子项的透明度，并将视图移向目标位置后淡出
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void animateCompletion(final CursorWheelLayout wheelLayout,
                                   final View movingView,
                                   final TextView targetView) {

        final int childCount = wheelLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = wheelLayout.getChildAt(i);
            // Only children below full opacity are faded in, and each one is re-enabled when its
            // own 500 ms fade ends; the fade restarts from 0, not from the child's current alpha.
            if (child != null && child.getAlpha() != 1) {
                child.clearAnimation();

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(child, "alpha", 0f, 1f);
                fadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        child.setEnabled(true);
                    }
                });
                fadeIn.setDuration(500);
                fadeIn.start();
            }
        }

        movingView.clearAnimation();

        // Both positions are taken in window coordinates before any translation is applied, so
        // their difference holds even when the two views sit in different parents.
        int[] movingLocation = new int[2];
        movingView.getLocationInWindow(movingLocation);

        AnimatorSet set = new AnimatorSet();

        int[] targetLocation = new int[2];
        targetView.getLocationInWindow(targetLocation);

        // Offset from targetView to movingView, e.g. (300,800) minus (100,200) gives x=200, y=600,
        // so moving by (-200,-600) lands on targetView.
        int x = movingLocation[0] - targetLocation[0];
        int y = movingLocation[1] - targetLocation[1];

        // Moving to the negated offset brings movingView's top-left corner onto targetView's
        // top-left corner; the sizes of the two views are not taken into account.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(movingView, "translationX", 0, -x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(movingView, "translationY", 0, -y);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(movingView, "alpha", 1f, 0f);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the slide the view is disabled and its translation is cleared, so it jumps
                // back to its original spot while its alpha is still 0.
                movingView.setEnabled(false);
                movingView.setTranslationX(0);
                movingView.setTranslationY(0);
            }
        });

        if (translationX != null) {
            set.play(alpha)
                    .with(translationX)
                    .with(translationY);
        } else {
            set.play(alpha);
        }
        // The set's duration is applied to each of its animators, so the fade and the slide both
        // take 1000 ms and finish together.
        set.setDuration(1000);
        set.start();
    }

    /**
     * 计划项闪烁一次后显示标题首字和完成标记
     */
    public void animatePlanItem(final TextView tvContent,
                                 final TodayPlansBean.TodayPlanDataBean todayPlanData,
                                 final ImageView ivComplete) {

        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(tvContent, "alpha", 1, 0.5f);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(tvContent, "alpha", 0.5f, 1);
        AnimatorSet alphaSet = new AnimatorSet();
        alphaSet.play(alphaOut).before(alphaIn);
        alphaOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The label is disabled while it dims, so it ignores clicks until the dimming half
                // ends.
                tvContent.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvContent.setEnabled(true);

                // Background, text and mark are switched when the dimming half ends, so the
                // brightening half then reveals the new look.
                tvContent.setBackgroundResource(
                        R.mipmap.main_impl_plan_bg);

                String content = todayPlanData.getTitle();
                if (!TextUtils.isEmpty(content) && content.length() >= 1) {
                    // Keeps only the first character, so the title "Reading" shows "R"; a null or
                    // empty title leaves the old text in place.
                    String firstWord = content.substring(0, 1);
                    tvContent.setText(firstWord);
                }
                // Status 1 shows the completion mark; any other value sets it to GONE, which also
                // frees its layout space.
                if (todayPlanData.getStatus() == 1) {
                    ivComplete.setVisibility(View.VISIBLE);
                } else {
                    ivComplete.setVisibility(View.GONE);
                }
            }
        });
        // With 800 ms per animator and alphaOut set to play before alphaIn, the whole pulse takes
        // 1600 ms.
        alphaSet.setDuration(800);
        alphaSet.start();
    }
}
