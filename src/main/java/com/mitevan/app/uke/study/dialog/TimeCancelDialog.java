/*
 * Shows a centered prompt naming a tomato-timer plan, with one acknowledge button that notifies a
 * listener and closes the dialog. The static show method reuses a dialog already registered under
 * the tag TimeCancelDialog, updating its PlanTitle argument, instead of adding a second copy.
 * onResume reads that argument each time, so the newest title is displayed.
 */
package com.mitevan.app.uke.study.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;

/**
 * 番茄钟计划取消提示对话框.
 */
public class TimeCancelDialog extends BaseDialog implements View.OnClickListener {

  private TextView titleText;
  private TextView knowText;

  private OnKnowListener knowListener;
  private String planTitle;

  /**
   * 展示Fragment
   *
   * @param manager FragmentManager
   * @param planTitle 计划标题
   * @param listener 回调
   */
  public static final void show(FragmentManager manager, String planTitle, OnKnowListener listener) {
    // Looks up an existing instance by tag so repeated calls do not stack several copies.
    TimeCancelDialog dialog = (TimeCancelDialog) manager.findFragmentByTag("TimeCancelDialog");
    if (dialog == null) {
      Bundle bundle = new Bundle();
      bundle.putString("PlanTitle", planTitle);
      dialog = new TimeCancelDialog();
      dialog.setArguments(bundle);
      // commitAllowingStateLoss lets this run even after the host has saved its state.
      manager.beginTransaction().add(dialog, "TimeCancelDialog").commitAllowingStateLoss();
    } else {
      Bundle bundle = dialog.getArguments();
      if (bundle != null) {
        // Updates the existing arguments in place; onResume picks up the new title.
        bundle.putString("PlanTitle", planTitle);
      }
      manager.popBackStack();
    }
    if (dialog != null) {
      // The listener is replaced on every call, for a new or a reused dialog.
      dialog.setListener(listener);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_time_cancel;
  }

  @Override
  public void initView() {
    titleText = (TextView) findViewById(R.id.tv_plan_title);
    knowText = (TextView) findViewById(R.id.tv_know);
  }

  @Override
  public void initData() {
    knowText.setOnClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Read on every resume, so a title changed by show is applied when the dialog comes back; a
      // null or empty title keeps the layout's own text.
      planTitle = bundle.getString("PlanTitle");
      if (!TextUtils.isEmpty(planTitle)) {
        titleText.setText(planTitle);
      }
    }
  }

  public void setListener(OnKnowListener listener) {
    this.knowListener = listener;
  }

  @Override
  public void onStart() {
    super.onStart();
    window = getDialog().getWindow();
    window.setBackgroundDrawableResource(android.R.color.transparent);
    window.setWindowAnimations(com.mitevan.yg_basic_lib.R.style.CalendarDialog);
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.CENTER;
    // Width is 70% of the display width, e.g. 756 pixels on a 1080-pixel screen; height keeps the
    // window's existing value.
    params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
    window.setAttributes(params);
  }

  @Override
  public void initListener() {

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_know) {
      if (knowListener != null) {
        // The listener runs before dismissal; without one the button only closes the dialog.
        knowListener.onKnow();
      }
      dismissAllowingStateLoss();
    }
  }

  /**
   * 点击知道后的回调接口
   */
  public interface OnKnowListener {
    void onKnow();
  }
}
