/*
 * Offers two choices for a new tomato-timer plan: go on without recording, or confirm a typed plan
 * name. Both choices are reported only through the listener given to setListener; without one,
 * clicks do nothing, not even the empty-name toast. A confirmed name is trimmed, rejected with a
 * toast when empty, and delivered at once if the user is logged in, otherwise after a successful
 * login.
 */
package com.mitevan.app.uke.study.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

/**
 * 添加番茄钟计划操作二选一对话框.
 */
public class TomatoAddPlanDialog extends BaseDialog implements View.OnClickListener {

  private TextView noRecordText;
  private TextView addPlanText;
  private EditText titleEdit;

  private OnTomatoAddPlanListener addPlanListener;

  @Override
  public int getLayoutId() {
    return R.layout.dialog_tomato_add_plan;
  }

  @Override
  public void initView() {
    noRecordText = (TextView) findViewById(R.id.tv_no_record);
    addPlanText = (TextView) findViewById(R.id.tv_add_plan);
    titleEdit = (EditText) findViewById(R.id.et_edit_plan_title);
  }

  @Override
  public void initData() {
    noRecordText.setOnClickListener(this);
    addPlanText.setOnClickListener(this);
  }

  @Override
  public void initListener() {

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_no_record) {
      if (addPlanListener != null) {
        addPlanListener.onNoRecordClick();
      }
    } else if (id == R.id.tv_add_plan) {
      if (addPlanListener != null) {
        // Trimmed, so a name made only of spaces counts as empty.
        final String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
          ToastManager.showToast("还未起名字哦！");
        } else {

          if (!UserInfoManager.isLoggedIn()) {
            // The dialog's context must be a BaseActivity, or this cast throws; the final title is
            // captured so the login callback delivers the same name.
            UserInfoManager.showLoginDialog((BaseActivity) context, new LoginDialog.OnLoginListener() {
              @Override
              public void onLoginSuccess() {
                addPlanListener.onPlanConfirmed(title);
              }
            });
          } else {
            addPlanListener.onPlanConfirmed(title);
          }
        }
      }
    }
  }

  public void setListener(OnTomatoAddPlanListener listener) {
    this.addPlanListener = listener;
  }

  /**
   * 确定计划名称后/不给计划名称回调接口
   */
  public interface OnTomatoAddPlanListener {
    void onNoRecordClick();

    void onPlanConfirmed(String title);
  }
}
