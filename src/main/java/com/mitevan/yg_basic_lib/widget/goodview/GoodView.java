/*
 * Shows a short text in a transparent, non-focusable, non-touchable popup just above an anchor
 * view, then animates it upward while it fades out. show cancels any running animation and closes
 * a previous popup. It then sizes the window to the text plus the float distance, centres it over
 * the anchor on screen, and runs translation and alpha together. The end listener dismisses the
 * popup unless the run was cancelled. setText should come before show, since show measures the
 * current text.
 */
package com.mitevan.yg_basic_lib.widget.goodview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 在 anchor 上方弹出一段文字(如"+5"),向上飘起并淡出,结束后自动消失
 */
public class GoodView extends PopupWindow {

    private static final int DURATION = 800;

    private final TextView textView;
    /**
     * The float distance, 60 dp in pixels; the window is this much taller than the text so the
     * text can rise without being clipped.
     */
    private final int distance;
    private AnimatorSet animatorSet;

    public GoodView(Context context) {
        super(context);
        distance = (int) (60 * context.getResources().getDisplayMetrics().density);

        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#E5563B"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);

        // 容器留出文字上飘的高度
        FrameLayout container = new FrameLayout(context);
        container.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(container);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setTouchable(false);
        // Lets the popup extend past the screen edges, for example when the anchor is near the top
        // and y becomes negative.
        setClippingEnabled(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void show(View anchor) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (isShowing()) {
            dismiss();
        }

        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The window is at least the anchor's width; with an anchor 100 px wide and text 160 px
        // wide, x becomes the anchor's left minus 30.
        int width = Math.max(textView.getMeasuredWidth(), anchor.getWidth());
        int height = textView.getMeasuredHeight() + distance;
        setWidth(width);
        setHeight(height);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        // The window's bottom edge meets the anchor's top, which is where the text starts because
        // it is bottom-aligned in the container.
        int y = location[1] - height;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        // Reset because a cancelled earlier run leaves the text raised and faded.
        textView.setTranslationY(0);
        textView.setAlpha(1f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(textView, "translationY", 0, -distance),
                ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f));
        animatorSet.setDuration(DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // cancel() also delivers onAnimationEnd, so this per-run flag limits the automatic
            // dismiss to runs that finish on their own.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && isShowing()) {
                    dismiss();
                }
            }
        });
        animatorSet.start();
    }
}
