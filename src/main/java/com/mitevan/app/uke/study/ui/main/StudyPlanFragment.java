/*
 * Shows today's study plans and four selectable study-mode buttons inside a parent StudyFragment,
 * which owns the plan data and the add and edit dialogs. The chosen mode lives in
 * TomatoRecordCache under STUDY_MODE_KEY, and every read of the current mode goes back to that
 * cache. Because of this, switchMode must animate the old button before writing the new mode and
 * the new button after. Plans come from the parent: initListener takes its current list, and
 * onTodayPlansChanged pushes later ones. Deleting runs from a long press through a confirmation
 * dialog to a lazily created TodayPlansPresenter, whose callbacks show progress and ask the parent
 * to refresh.
 */
package com.mitevan.app.uke.study.ui.main;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.base.BaseLazyStudyFragment;
import com.mitevan.app.uke.study.ui.main.adapter.TodayPlansAdapter;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.presenter.TodayPlansPresenter;
import com.mitevan.app.uke.study.ui.main.view.TodayPlansView;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.adapter.MultiItemTypeAdapter;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.dialog.OpenFloatingDialog;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;
import com.mitevan.yg_basic_lib.widget.NoScrollLayoutManager;
import com.mitevan.yg_basic_lib.widget.YGDividerItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

// 学习计划页
public class StudyPlanFragment extends BaseLazyStudyFragment implements StudyFragment.NotifyTodayPlansListener,
    TodayPlansAdapter.OnEditPlanListener, TodayPlansView, MultiItemTypeAdapter.OnItemClickListener {
  /**
   * Cache key for the selected mode, which is one of the MODE_ constants; no field mirrors it, so
   * the cache is the single source of the current mode.
   */
  public static final String STUDY_MODE_KEY = "STUDY_MODE";
  /** 超级学霸模式 */
  public static final int MODE_SUPER_SCHOLAR = 0;
  /** 坐牢学习模式 */
  public static final int MODE_PRISON_LEARNING = 1;
  /** 记录模式 */
  public static final int MODE_RECORD = 2;
  /** 时刻模式 */
  public static final int MODE_TIME = 3;

  /**
   * Horizontal padding range for a mode button: the newly selected button grows from MIN_PADDING
   * to MAX_PADDING, and the one being deselected shrinks back.
   */
  private static final int MIN_PADDING = Utils.dp2px(18.0F);
  private static final int MAX_PADDING = Utils.dp2px(28.0F);
  private TextView superScholarModeView;
  private TextView prisonLearningModeView;
  private TextView recordModeView;
  private TextView timeModeView;
  private TextView watchModeView;
  private ImageView addPlanView;
  /**
   * Parent captured in initView and used by the add-plan click, while the delete and edit
   * callbacks go through getStudyFragment instead.
   */
  private StudyFragment studyFragment;
  private XRecyclerView planRecyclerView;
  private ScrollView scrollView;

  /**
   * Stays null until the first confirmed delete creates it; onDestroy detaches it only if it was
   * created.
   */
  private TodayPlansPresenter presenter;
  private CustomProgressDialog progressDialog;
  private StudyFragment parentStudyFragment;
  private TodayPlansAdapter planAdapter;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_study_plan;
  }

  @Override
  protected void initView(View view) {
    studyFragment = (StudyFragment) getParentFragment();
    superScholarModeView = (TextView) findViewById(R.id.tv_super_scholar_mode);
    prisonLearningModeView = (TextView) findViewById(R.id.tv_prison_learning_mode);
    recordModeView = (TextView) findViewById(R.id.tv_record_mode);
    addPlanView = (ImageView) findViewById(R.id.iv_add_plan);
    planRecyclerView = (XRecyclerView) findViewById(R.id.rv_today_study_plan);
    scrollView = (ScrollView) findViewById(R.id.sl_study_plan);
    watchModeView = (TextView) findViewById(R.id.tv_watch_model);
    timeModeView = (TextView) findViewById(R.id.tv_time_mode);
  }

  @Override
  public void initData() {
    recordModeView.setOnClickListener(this);
    addPlanView.setOnClickListener(this);
    superScholarModeView.setOnClickListener(this);
    prisonLearningModeView.setOnClickListener(this);
    timeModeView.setOnClickListener(this);
    watchModeView.setOnClickListener(this);

    // The list sits inside scrollView, so its layout manager has scrolling turned off and
    // XRecyclerView's pull-refresh and load-more are disabled, leaving all scrolling to the outer
    // ScrollView.
    YGDividerItemDecoration decoration = new YGDividerItemDecoration(context, YGDividerItemDecoration.VERTICAL_LIST);
    decoration.setDivider(R.drawable.shape_today_plans_divider);
    NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(context);
    layoutManager.setScrollEnabled(false);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    planRecyclerView.addItemDecoration(decoration);
    planRecyclerView.setLayoutManager(layoutManager);
    planRecyclerView.setLoadingMoreEnabled(false);
    planRecyclerView.setPullRefreshEnabled(false);

    // Posted to run after the pending layout: the list stops taking focus, which could otherwise
    // scroll the ScrollView down to it, and the page returns to the top.
    scrollView.post(new Runnable() {
      @Override
      public void run() {
        planRecyclerView.setFocusable(false);
        planRecyclerView.setFocusableInTouchMode(false);
        scrollView.smoothScrollTo(0, 0);
      }
    });

    // Passing the stored mode through switchMode highlights its button at startup, and also writes
    // the same value back to the cache.
    int mode = TomatoRecordCache.getRecordInt(STUDY_MODE_KEY);
    switchMode(mode);
  }

  @Override
  protected void loadData() {

  }

  @Override
  protected void initListener() {
    // Seeds the adapter with the parent's current plans; if the parent has none yet, no adapter is
    // set here and onTodayPlansChanged creates it later.
    parentStudyFragment = (StudyFragment) getParentFragment();

    List<TodayPlansBean.TodayPlanDataBean> todayPlans = parentStudyFragment.getTodayPlans();
    if (todayPlans != null) {
      planAdapter = new TodayPlansAdapter(context, R.layout.empty_view_today_plans, todayPlans);
      planRecyclerView.setAdapter(planAdapter);
      planAdapter.setOnItemClickListener(this);
      planAdapter.setOnEditPlanListener(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (presenter != null) {
      presenter.detachView();
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    int id = v.getId();
    // The mode is read before handling the click, so tapping the button of the mode already
    // selected does nothing. For example, with 2 stored, tapping the record button neither
    // animates nor shows the floating dialog. The time mode switches without the floating dialog.
    int previousMode = TomatoRecordCache.getRecordInt(STUDY_MODE_KEY);
    if (id == R.id.tv_super_scholar_mode) {
      // 超级学霸
      if (previousMode != MODE_SUPER_SCHOLAR) {
        switchMode(MODE_SUPER_SCHOLAR);
        OpenFloatingDialog.showIfNotShownToday(context);
      }
    } else if (id == R.id.tv_prison_learning_mode) {
      // 坐牢学习
      if (MODE_PRISON_LEARNING != previousMode) {
        switchMode(MODE_PRISON_LEARNING);
        OpenFloatingDialog.showIfNotShownToday(context);
      }
    } else if (id == R.id.tv_record_mode) {
      // 记录
      if (MODE_RECORD != previousMode) {
        switchMode(MODE_RECORD);
        OpenFloatingDialog.showIfNotShownToday(context);
      }
    } else if (id == R.id.tv_time_mode) {
      // 时刻模式
      if (MODE_TIME != previousMode) {
        switchMode(MODE_TIME);
      }
    } else if (id == R.id.iv_add_plan) {
      // 开启添加计划界面
      if (studyFragment != null) {
        studyFragment.showAddPlanDialog();
      }
    } else if (id == R.id.tv_watch_model) {
      // 跳转至模式介绍面
      startActivity(new Intent(context, ModelExplainActivity.class));
    }
  }

  /**
   * Order matters because getSelectedModeView reads the cache. The first call finds the old button
   * and shrinks it, the write changes the mode, and the second call finds the new button and grows
   * it. Switching from 0 to 3 shrinks the super scholar button and widens the time button.
   */
  private void switchMode(int mode) {
    animateModeDeselected();
    TomatoRecordCache.putRecord(STUDY_MODE_KEY, mode);
    animateModeSelected();
  }

  @Override
  public void showProgress() {
    if (progressDialog == null) {
      // Created once and then reused for later deletes.
      progressDialog = new CustomProgressDialog(context, "删除中");
    }
    progressDialog.show();
  }

  @Override
  public void hideProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onPlanDeleted() {
    // Reloading is left to the parent; this list changes only when plans are pushed back through
    // onTodayPlansChanged.
    if (getStudyFragment() != null) {
      getStudyFragment().refreshPlans();
    }
  }

  @Override
  public void onItemClick(View view, final RecyclerView.ViewHolder holder, int position) {

  }

  @Override
  public boolean onItemLongClick(View view, final RecyclerView.ViewHolder holder, int position) {
    // Long press opens a confirmation dialog, and returning true reports the long click as
    // handled.
    new CommonDialog.Builder(context)
        .setContent("确定删除吗?")
        .setOnClicks(new CommonDialog.OnClicks() {
          @Override
          public void onOkClicks(View view) {
            // Only the library ViewHolder exposes a convert view. The plan id is read from its tag
            // and cast to String, so the adapter has to store a String id there.
            if (holder instanceof ViewHolder) {
              // Created on first use with this fragment as its view, so progress and deletion
              // callbacks come back here.
              if (presenter == null) {
                presenter = new TodayPlansPresenter(StudyPlanFragment.this);
              }
              String planId = (String) ((ViewHolder) holder).getConvertView().getTag();
              presenter.deletePlan(planId);
            }
          }

          @Override
          public void onCancelClicks(View view) {

          }
        }).show();
    return true;
  }

  @SuppressLint("ObjectAnimatorBinding")
  private void animateModeSelected() {
    // Reads the mode that switchMode has just written; an unknown stored value gives null, and
    // then nothing is animated.
    final TextView selectedView = getSelectedModeView();
    if (selectedView == null) {
      return;
    }
    
    // Clears any view animation on the button, switches it to the theme background, then widens
    // its horizontal padding from 18dp to 28dp over 300 ms. Vertical padding is set to 0 on every
    // frame.
    selectedView.clearAnimation();
    selectedView.setBackground(ContextCompat.getDrawable(context, R.drawable.add_plan_mode_theme_bg));
    ValueAnimator valueAnimator = ValueAnimator.ofInt(MIN_PADDING, MAX_PADDING);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int paddingValue = (int) animation.getAnimatedValue();
        selectedView.setPadding(paddingValue, 0, paddingValue, 0);
      }
    });
    valueAnimator.setDuration(300);
    valueAnimator.start();
  }

  /**
   * Mirror of animateModeSelected for the button of the mode still stored: it gets the white
   * background, and its padding shrinks from 28dp to 18dp.
   */
  private void animateModeDeselected() {
    Drawable unselectedDrawable = ContextCompat.getDrawable(context,R.drawable.add_plan_mode_white_bg);
    final TextView selectedView = getSelectedModeView();
    if (selectedView == null) {
      return;
    }
    
    selectedView.clearAnimation();
    selectedView.setBackground(unselectedDrawable);

    ValueAnimator valueAnimator = ValueAnimator.ofInt(MAX_PADDING, MIN_PADDING);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int paddingValue = (int) animation.getAnimatedValue();
        selectedView.setPadding(paddingValue, 0, paddingValue, 0);
      }
    });
    valueAnimator.setDuration(300);
    valueAnimator.start();
  }

  /**
   * Maps the cached mode to its button. watchModeView is never returned, and values outside 0 to 3
   * give null.
   */
  private TextView getSelectedModeView() {
    TextView selectedView = null;
    int mode = TomatoRecordCache.getRecordInt(STUDY_MODE_KEY);
    switch (mode) {
      case MODE_SUPER_SCHOLAR:
        selectedView = superScholarModeView;
        break;
      case MODE_PRISON_LEARNING:
        selectedView = prisonLearningModeView;
        break;
      case MODE_RECORD:
        selectedView = recordModeView;
        break;
      case MODE_TIME:
        selectedView = timeModeView;
        break;
    }
    return selectedView;
  }

  @Override
  public void onEditPlan(TodayPlansBean.TodayPlanDataBean plan) {
    // 编辑计划
    if (plan != null && getStudyFragment() != null) {
      // Skipped when the plan is null or this fragment has no parent.
      getStudyFragment().showEditPlanDialog(plan);
    }
  }
  
  /**
   * Fetches the parent on first use, so callbacks that arrive before initListener still reach it;
   * it returns null when this fragment has no parent fragment.
   */
  private StudyFragment getStudyFragment() {
    if (parentStudyFragment == null) {
      parentStudyFragment = (StudyFragment) getParentFragment();
    }
    return parentStudyFragment;
  }

  @Override
  public void onTodayPlansChanged(List<TodayPlansBean.TodayPlanDataBean> plans, int completedCount, int totalCount) {
    // If initListener found no plans, the first push creates and wires the adapter here; later
    // pushes replace the adapter's data instead.
    if (planAdapter != null) {
      planAdapter.updateData(plans, 1);
    } else {
      planAdapter = new TodayPlansAdapter(context, R.layout.empty_view_today_plans, plans);
      planRecyclerView.setAdapter(planAdapter);
      planAdapter.setOnEditPlanListener(this);
      planAdapter.setOnItemClickListener(this);
    }
  }

}
