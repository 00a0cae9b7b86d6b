/*
 * Shows a rest prompt that the user cannot cancel, with two text controls. Tapping either control
 * dismisses it, and only the rest control also calls the OnNowRest listener given to show().
 * initView() binds the two views, initListener() routes their taps to onClick(), and initData()
 * writes the starting countdown label. setCountdown() only formats that label; nothing in this
 * class counts down or closes the dialog on a timer.
 */
package com.mitevan.app.uke.study.dialog;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;

/**
 * 主要作用：休息提示弹窗
 */
public class RestAutoDialog extends BaseDialog implements View.OnClickListener{

    private TextView tvCloseRest;
    private TextView tvRest;
    private OnNowRest onNowRestListener;

    /**
     * 显示自动关闭休息弹窗
     */
    public static RestAutoDialog show(FragmentManager fm,
                                      OnNowRest onNowRestListener) {

        // The fixed tag lets a second call find the instance already added. In that case the back
        // stack is popped and the existing dialog is returned with its listener unchanged.
        String tag = "restAutoDialog";
        RestAutoDialog restAutoDialog = (RestAutoDialog) fm.findFragmentByTag(tag);
        if (restAutoDialog == null) {
            restAutoDialog = new RestAutoDialog();
            fm.beginTransaction().add(restAutoDialog, tag).commitAllowingStateLoss();
            // The listener is attached only to a newly created dialog. Because the add uses
            // commitAllowingStateLoss, the call does not throw after the host has saved its state.
            restAutoDialog.setOnNowRestListener(onNowRestListener);
        } else {
            fm.popBackStack();
        }
        return restAutoDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rest_dialog;
    }

    /**
     * 1. findViewById() ；
     */
    @Override
    public void initView() {
        tvCloseRest = (TextView) findViewById(R.id.tv_close_rest_dialog);
        tvRest = (TextView) findViewById(R.id.tv_rest);
    }

    /**
     * onStart
     * 1. 获取 Dialog 的 Window 对象 ；
     * 2. 设置背景为透明；
     * 3. 设置默认动画；
     * 4. 居中显示，宽度为屏宽的80%；
     * 5. 设置 Dialog 是否可取消；
     */
    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(com.mitevan.yg_basic_lib.R.style.SelfEvaluateDialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The width is 80% of the screen's pixel width, truncated to an int; for example, 1080 px
        // gives 864 px.
        params.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
        // With cancel disabled, back presses and outside touches leave the dialog open, so the two
        // controls handled in onClick() are how this class closes it.
        getDialog().setCancelable(false);
    }

    /**
     * 1. 设置点击事件；
     */
    @Override
    public void initListener() {
        tvCloseRest.setOnClickListener(this);
        tvRest.setOnClickListener(this);
    }

    /**
     * 1. setCountdown() 设置自动关闭时间
     */
    @Override
    public void initData() {
        setCountdown(5);
    }

    /**
     * 设置自动关闭时间
     */
    public void setCountdown(int countdown) {
        // Calling this before initView() has bound the label does nothing.
        if (tvCloseRest != null) {
            SpannableString spannableString = new SpannableString(countdown + "s后自动关闭");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF2929"));
            // Only characters 0 to 2 turn red. For 5 that is "5s", but for 10 it is just the
            // digits. The formatted text always has at least two characters, so the span stays in
            // range.
            spannableString.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCloseRest.setText(spannableString);
        }
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_rest) {
            if (onNowRestListener != null) {
                onNowRestListener.onRest();
            }
        }
        // This runs for both controls: the close label only dismisses, and the rest label
        // dismisses after notifying the listener.
        dismissAllowingStateLoss();
    }

    /**
     * 立即休息监听器
     */
    public interface OnNowRest {
        void onRest();
    }

    /**
     * 设置立即休息接口
     */
    public void setOnNowRestListener(OnNowRest onNowRestListener) {
        this.onNowRestListener = onNowRestListener;
    }
}
