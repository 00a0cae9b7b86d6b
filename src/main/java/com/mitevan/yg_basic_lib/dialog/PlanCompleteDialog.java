/*
 * Shows a fixed-size, non-cancelable plan-completion prompt. On each resume it reads its argument
 * bundle to choose a layout. With isCurrentDay true it shows a "continue learning" cancel button
 * and an OK button whose text comes from OkContent. Otherwise it shows only the acknowledge
 * button. Any button tap goes to the optional OnClicks callback and then closes the dialog.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;

/**
 * 计划完成提示
 */
public class PlanCompleteDialog extends BaseDialog implements View.OnClickListener {

    private TextView cancelText;
    private TextView okText;
    private TextView knowText;

    private OnClicks onClicks;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_plan_complete;
    }

    @Override
    public void initView() {
        // initData and initListener use these views, so this must run before them.
        cancelText = (TextView) findViewById(R.id.my_dialog_cancel);
        okText = (TextView) findViewById(R.id.my_dialog_ok);
        knowText = (TextView) findViewById(R.id.my_dialog_know);
    }

    @Override
    public void initData() {
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        knowText.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Overrides the cancel button's layout text, so it always reads "continue learning".
        cancelText.setText("继续学习");
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); // 去掉白边
        window.setWindowAnimations(R.style.CalendarDialog); // 设置dialog动画

        // Dialog的具体设置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Size is 70% of screen width by 50% of screen height, truncated to int: a 1080×1920
        // screen gives 756×960 px.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
        window.setAttributes(layoutParams);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();

        // getArguments must be set before showing, since bundle is used without a null check. A
        // missing flag is treated as not the current day.
        boolean isCurrentDay = bundle.getBoolean("isCurrentDay", false);
        if (!isCurrentDay) {
            cancelText.setVisibility(View.GONE);
            okText.setVisibility(View.GONE);
            knowText.setVisibility(View.VISIBLE);

        } else {
            cancelText.setVisibility(View.VISIBLE);
            okText.setVisibility(View.VISIBLE);
            knowText.setVisibility(View.GONE);

            // A missing OkContent key yields null, which clears the OK button's text.
            String okContent = bundle.getString("OkContent");
            okText.setText(okContent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_dialog_cancel) {
            if (onClicks != null) {
                onClicks.onCancel(v);
            }

        } else if (id == R.id.my_dialog_ok) {
            if (onClicks != null) {
                onClicks.onConfirm(v);
            }

        } else if (id == R.id.my_dialog_know) {
            // The acknowledge button reports a confirm, the same as OK, so callers cannot tell the
            // two apart.
            if (onClicks != null) {
                onClicks.onConfirm(v);
            }

        }

        // Runs for every tap, whether or not a callback is set.
        dismiss();
    }

    public interface OnClicks {
        void onConfirm(View v);

        void onCancel(View v);
    }

    /**
     * A null argument is ignored, so once a callback is set it cannot be cleared through this
     * setter.
     */
    public void setOnClicks(OnClicks onClicks) {
        if (onClicks != null) {
            this.onClicks = onClicks;
        }
    }
}
