/*
 * Shows and edits the study record for one date, which arrives in the "date" extra and is loaded
 * by a StudyRecordPresenter once initListener runs. The presenter drives the screen through the
 * StudyRecordView callbacks: it hands over adapters for the progress list and the top and bottom
 * lists, sets the record time and the stored rate, enables or disables confirm, and can ask for a
 * reload of the same date. Input flows back the other way: the four rate icons set selectedRate,
 * which confirm submits; typing reveals an add-tag button that asks the presenter to submit the
 * note; share passes the displayed record time. Results from other activities are forwarded to
 * UMShareAPI.
 */
package com.mitevan.app.uke.study.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateBottomAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateTopAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.StudyCompleteProgressAdapter;
import com.mitevan.app.uke.study.ui.main.bean.StudyRecordBean;
import com.mitevan.app.uke.study.ui.main.presenter.StudyRecordPresenter;
import com.mitevan.app.uke.study.ui.main.view.StudyRecordView;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.utils.KeyboardUtils;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.widget.NoScrollLayoutManager;
import com.mitevan.yg_basic_lib.widget.YGDividerItemDecoration;
import com.mitevan.yg_basic_lib.widget.YGListView;
import com.mitevan.yg_basic_lib.widget.flowlayout.FlowLayout;
import com.mitevan.yg_basic_lib.widget.flowlayout.TagAdapter;
import com.mitevan.yg_basic_lib.widget.flowlayout.TagFlowLayout;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

// 学习记录页
public class StudyRecordActivity extends BaseMvpActivity implements TextWatcher, StudyRecordView {
  private ImageView rate2View;
  private ImageView rate3View;
  private ImageView rate4View;
  private ImageView addTagView;
  private EditText tagInput;
  private RecyclerView topThingsRecyclerView;
  private RecyclerView bottomThingsRecyclerView;
  private ImageView rate1View;
  private TextView confirmView;
  private ImageView backView;
  private TextView recordTimeView;
  private ImageView shareView;
  /**
   * Rate chosen on this screen, from 1 to 4; it stays 0 until the user taps a rate icon or the
   * presenter calls setRate.
   */
  private int selectedRate;
  private YGListView progressListView;
  private TagFlowLayout tagFlowLayout;
  private RelativeLayout containerLayout;
  /**
   * Date string from the launching intent, kept so reloadRecord asks for the same record again.
   */
  private String recordDate;

  @Override
  protected BasePresenter createPresenter() {
    // The presenter comes from createStudyRecordPresenter, so a subclass can supply a different
    // StudyRecordPresenter.
    return createStudyRecordPresenter();
  }

  /**
   * A context that is not an activity, such as the application context, needs
   * FLAG_ACTIVITY_NEW_TASK to start an activity.
   */
  public static final void start(Context context, String time) {
    Intent intent = new Intent(context, StudyRecordActivity.class);
    intent.putExtra("date", time);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Only binds the views; initView configures them, so it relies on this having run first.
    progressListView = (YGListView) findViewById(R.id.lv_study_complete);
    tagFlowLayout = (TagFlowLayout) findViewById(R.id.fl_tag_note);
    recordTimeView = (TextView) findViewById(R.id.tv_study_record_time);
    confirmView = (TextView) findViewById(R.id.tv_confirm);
    tagInput = (EditText) findViewById(R.id.et_add_record_tag);
    rate1View = (ImageView) findViewById(R.id.iv_rate_1);
    rate2View = (ImageView) findViewById(R.id.iv_rate_2);
    rate3View = (ImageView) findViewById(R.id.iv_rate_3);
    rate4View = (ImageView) findViewById(R.id.iv_rate_4);
    addTagView = (ImageView) findViewById(R.id.iv_add_record_tag);
    topThingsRecyclerView = (RecyclerView) findViewById(R.id.rv_top_thing);
    bottomThingsRecyclerView = (RecyclerView) findViewById(R.id.rv_bottom_thing);
    containerLayout = (RelativeLayout) findViewById(R.id.rl_study_record_container);
    backView = (ImageView) findViewById(R.id.iv_back);
    shareView = (ImageView) findViewById(R.id.iv_share);
  }

  @Override
  public boolean isFullScreen() {
    return true;
  }

  @Override
  public void initView() {
    StatusBarUtil.setTranslucentStatus(this);

    // The progress list does not scroll by itself, and its pull-refresh and load-more are turned
    // off.
    NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(this);
    layoutManager.setScrollEnabled(false);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    progressListView.setLayoutManager(layoutManager);
    progressListView.setLoadingMoreEnabled(false);
    progressListView.setPullRefreshEnabled(false);

    confirmView.setOnClickListener(this);
    rate1View.setOnClickListener(this);
    rate2View.setOnClickListener(this);
    rate3View.setOnClickListener(this);
    rate4View.setOnClickListener(this);
    backView.setOnClickListener(this);
    shareView.setOnClickListener(this);
    addTagView.setOnClickListener(this);
    tagInput.addTextChangedListener(this);

    // Only the top list gets the divider and an explicit vertical orientation; both lists have
    // scrolling turned off.
    YGDividerItemDecoration decoration = new YGDividerItemDecoration(this, YGDividerItemDecoration.VERTICAL_LIST);
    decoration.setDivider(R.drawable.shape_today_plans_divider);

    NoScrollLayoutManager topManager = new NoScrollLayoutManager(this);
    topManager.setScrollEnabled(false);
    topManager.setOrientation(LinearLayoutManager.VERTICAL);
    topThingsRecyclerView.setLayoutManager(topManager);
    topThingsRecyclerView.addItemDecoration(decoration);


    NoScrollLayoutManager bottomManager = new NoScrollLayoutManager(this);
    bottomManager.setScrollEnabled(false);
    bottomThingsRecyclerView.setLayoutManager(bottomManager);

    // Calls onSingleTapUp directly for every touch event rather than through a GestureDetector, so
    // any touch on the top list hides the keyboard. Returning true reports the event as consumed.
    topThingsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return new HideKeyboardGestureDetector().onSingleTapUp(motionEvent);
      }
    });

    confirmView.setText("完成");
  }

  @Override
  public void initListener() {
    // Loading starts only after the views are configured. The cast relies on createPresenter
    // returning a StudyRecordPresenter.
    recordDate = getIntent().getStringExtra("date");
    ((StudyRecordPresenter) presenter).loadRecord(recordDate);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_study_record;
  }

  @Override
  public void onClicks(View v) {
    int id = v.getId();
    // Confirm submits selectedRate as it stands, so with no tap and no setRate it sends 0. Each
    // rate icon overwrites the value and refreshes the four icons.
    if (id == R.id.tv_confirm) {
      // 完成
      ((StudyRecordPresenter) presenter).submitRate(selectedRate);
    } else if (id == R.id.iv_rate_1) {
      selectedRate = 1;
      updateRateSelection();
    } else if (id == R.id.iv_rate_2) {
      selectedRate = 2;
      updateRateSelection();
    } else if (id == R.id.iv_rate_3) {
      selectedRate = 3;
      updateRateSelection();
    } else if (id == R.id.iv_rate_4) {
      selectedRate = 4;
      updateRateSelection();
    } else if (id == R.id.iv_add_record_tag) {
      // 添加标签
      ((StudyRecordPresenter) presenter).submitNote();
    } else if (id == R.id.iv_back) {
      finish();
    } else if (id == R.id.iv_share) {
      // 分享
      ((StudyRecordPresenter) presenter).shareNote(recordTimeView.getText().toString());
    }
  }

  /**
   * The activity is passed as both constructor arguments.
   */
  protected StudyRecordPresenter createStudyRecordPresenter() {
    return new StudyRecordPresenter(this, this);
  }

  @Override
  public void showProgressList(StudyCompleteProgressAdapter progressAdapter) {
    progressListView.setAdapter(progressAdapter);
    List<StudyRecordBean.Task> tasks = progressAdapter.getData();

    // A single task flagged isEmpty stands for a day without plans: a toast appears and the
    // container is hidden. Otherwise the container is shown and the task titles also fill the tag
    // flow layout.
    if (tasks.size() == 1 && tasks.get(0).isEmpty) {
      ToastManager.showToast("今日没有计划哦");
      containerLayout.setVisibility(View.GONE);
    } else {
      containerLayout.setVisibility(View.VISIBLE);
      showTags(tasks);
    }
  }

  @Override
  public void setRate(int rate) {
    selectedRate = rate;
    updateRateSelection();
  }

  @Override
  public void showTopThings(SelfEvaluateTopAdapter topAdapter) {
    topThingsRecyclerView.setAdapter(topAdapter);
  }

  @Override
  public void showBottomThings(SelfEvaluateBottomAdapter bottomAdapter) {
    bottomThingsRecyclerView.setAdapter(bottomAdapter);
  }

  @Override
  public void hideKeyboard() {
    KeyboardUtils.hideSoftInput(topThingsRecyclerView);
  }

  @Override
  public String getTagText() {
    // Trimmed, so a field holding only spaces yields an empty tag even though afterTextChanged has
    // shown the add button for it.
    return tagInput.getText().toString().trim();
  }

  @Override
  public void setConfirmEnabled(boolean enabled) {
    confirmView.setEnabled(enabled);
  }

  @Override
  public void clearTagInput() {
    // Clearing the text also fires afterTextChanged, which hides the add button as well; disabling
    // and hiding it here does not depend on that watcher.
    tagInput.setText("");
    addTagView.setEnabled(false);
    addTagView.setAlpha(0f);
  }

  @Override
  public void showRecordTime(String time) {
    recordTimeView.setText(time);
  }

  /**
   * Lets the presenter reload the record for the same date taken from the starting intent.
   */
  @Override
  public void reloadRecord() {
    ((StudyRecordPresenter) presenter).loadRecord(recordDate);
  }

  /**
   * Only onSingleTapUp is overridden, and the touch listener calls it directly, so this class is
   * never attached to a GestureDetector.
   */
  private class HideKeyboardGestureDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      KeyboardUtils.hideSoftInput(topThingsRecyclerView);
      return true;
    }
  }

  /**
   * Each task becomes one tag view showing its title, and each tag view is inflated without a
   * parent.
   */
  private void showTags(final List<StudyRecordBean.Task> tasks) {
    tagFlowLayout.setAdapter(new TagAdapter<StudyRecordBean.Task>(tasks) {
      @Override
      public View getView(FlowLayout parent, int position, StudyRecordBean.Task task) {
        return createTagView(parent, position, task);
      }

      public View createTagView(FlowLayout parent, int position, StudyRecordBean.Task task) {
        TextView tagView = (TextView) LayoutInflater.from(StudyRecordActivity.this).inflate(R.layout
            .item_study_record_tags, null);
        tagView.setText(task.getTitle());
        return tagView;
      }
    });
  }

  // 根据selectedRate刷新评分选中状态
  private void updateRateSelection() {
    // All four icons are cleared before one is selected, so at most one is ever selected. A rate
    // outside 1 to 4, such as the initial 0, leaves none selected.
    rate1View.setSelected(false);
    rate2View.setSelected(false);
    rate3View.setSelected(false);
    rate4View.setSelected(false);
    switch (selectedRate) {
      case 1:
        rate1View.setSelected(true);
        break;
      case 2:
        rate2View.setSelected(true);
        break;
      case 3:
        rate3View.setSelected(true);
        break;
      case 4:
        rate4View.setSelected(true);
        break;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    String inputContent = s.toString();
    // Alpha 0 is the hidden state: the first character shows and enables the add button, and
    // emptying the field hides and disables it again. Any non-empty text counts, including spaces.
    if (inputContent.length() > 0) {
      if (addTagView.getAlpha() == 0) {
        addTagView.setEnabled(true);
        addTagView.setAlpha(1f);
      }
    } else {
      addTagView.setEnabled(false);
      addTagView.setAlpha(0f);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded so the share SDK receives results from activities it launched for
    // sharing.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }
}
