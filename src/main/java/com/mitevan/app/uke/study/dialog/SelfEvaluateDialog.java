/*
 * Shows a centered, fixed-size dialog where the user rates today with one of four icons, adds
 * short tag notes and confirms, acting as the view side of StudyRecordPresenter. onActivityCreated
 * finds the widgets, wires listeners and list layouts, then creates the presenter and asks it to
 * load today, so the presenter exists before any wired click can reach onClick. The presenter
 * answers through the StudyRecordView methods, which fill the two lists, set the rating, toggle
 * the confirm button, clear the tag field and close the dialog. The chosen rating lives in one
 * field that both clicks and setRate update and that updateRateSelection mirrors onto the icons.
 */
package com.mitevan.app.uke.study.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateBottomAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateTopAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.StudyCompleteProgressAdapter;
import com.mitevan.app.uke.study.ui.main.presenter.StudyRecordPresenter;
import com.mitevan.app.uke.study.ui.main.view.StudyRecordView;
import com.mitevan.yg_basic_lib.utils.ConvertUtils;
import com.mitevan.yg_basic_lib.utils.KeyboardUtils;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.widget.NoScrollLayoutManager;
import com.mitevan.yg_basic_lib.widget.YGDividerItemDecoration;
import com.mitevan.yg_basic_lib.widget.YGPageView;

import java.util.Calendar;

/**
 * 自我评价对话框视图
 */
public class SelfEvaluateDialog extends DialogFragment implements TextWatcher, View.OnClickListener, StudyRecordView {

  /**
   * Created in loadData and detached in onDestroy; confirm, add-tag and retry all go through it.
   */
  private StudyRecordPresenter presenter;
  /**
   * Set in onAttach, which runs before onActivityCreated uses it to build the layout managers and
   * the presenter.
   */
  protected Context context;

  private View containerView;
  private YGPageView pageView;
  private RecyclerView topRecycler;
  private RecyclerView bottomRecycler;
  private TextView dayText;
  private TextView weekText;
  private TextView dateText;
  private TextView confirmText;
  private ImageView rate1Image;
  private ImageView rate2Image;
  private ImageView rate3Image;
  private ImageView rate4Image;
  private ImageView addTagImage;
  private EditText tagEdit;

  private Window window;
  /**
   * Selected rating, 1 to 4; it starts at 0, so no icon is selected until a click or setRate
   * changes it, and 0 is what submitRate receives if confirm is pressed first.
   */
  private int rating;
  /**
   * The inflated layout that findView searches; null until onCreateView runs.
   */
  protected View rootView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // A window feature has to be requested before the dialog's content is set, which is why the
    // title bar is dropped here while the view is being created.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    rootView = inflater.inflate(R.layout.dialog_self_evaluate, null);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Order matters: setupViews dereferences the widgets initViews finds, and loadData fills the
    // date texts and starts the presenter that the wired clicks rely on.
    initViews();
    setupViews();
    loadData();
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart runs once the dialog exists, so its window is available here for background,
    // animation and size.
    window = getDialog().getWindow();
    window.setBackgroundDrawableResource(android.R.color.transparent);
    window.setWindowAnimations(R.style.SelfEvaluateDialog);
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.CENTER;
    // Sizes the dialog from the screen: on a 1080 by 1920 screen it becomes 918 by 1536 pixels.
    params.width = (int) (Utils.getScreenWidth() * 0.85);
    params.height = (int) (Utils.getScreenHeight() * 0.8);
    window.setAttributes(params);
  }

  public void initViews() {
    containerView = findView(R.id.ll_container);
    topRecycler = findView(R.id.rv_top_thing);
    bottomRecycler = findView(R.id.rv_bottom_thing);
    dayText = findView(R.id.tv_day);
    weekText = findView(R.id.tv_week);
    dateText = findView(R.id.tv_date);
    confirmText = findView(R.id.tv_confirm);
    tagEdit = findView(R.id.et_add_record_tag);
    rate1Image = findView(R.id.iv_rate_1);
    rate2Image = findView(R.id.iv_rate_2);
    rate3Image = findView(R.id.iv_rate_3);
    rate4Image = findView(R.id.iv_rate_4);
    addTagImage = findView(R.id.iv_add_record_tag);
  }

  public void setupViews() {
    confirmText.setOnClickListener(this);
    rate1Image.setOnClickListener(this);
    rate2Image.setOnClickListener(this);
    rate3Image.setOnClickListener(this);
    rate4Image.setOnClickListener(this);
    addTagImage.setOnClickListener(this);
    tagEdit.addTextChangedListener(this);

    // One divider decoration, applied only to the top list.
    final YGDividerItemDecoration itemDecoration = new YGDividerItemDecoration(context, YGDividerItemDecoration.VERTICAL_LIST);
    itemDecoration.setDivider(R.drawable.shape_today_plans_divider);

    NoScrollLayoutManager topLayoutManager = new NoScrollLayoutManager(context);
    // Both lists have scrolling turned off in their layout managers.
    topLayoutManager.setScrollEnabled(false);
    topLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    topRecycler.setLayoutManager(topLayoutManager);
    topRecycler.addItemDecoration(itemDecoration);

    NoScrollLayoutManager bottomLayoutManager = new NoScrollLayoutManager(context);
    bottomLayoutManager.setScrollEnabled(false);
    bottomRecycler.setLayoutManager(bottomLayoutManager);

    // Every touch event on the top list, not only taps, goes straight to onSingleTapUp, which
    // hides the soft keyboard and returns true, so the list consumes the event.
    topRecycler.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return new HideKeyboardGestureDetector().onSingleTapUp(event);
      }
    });
  }

  public void loadData() {
    presenter = new StudyRecordPresenter(this, context);
    // Loading is asynchronous from the dialog's point of view; results arrive later through the
    // view callbacks below.
    presenter.loadToday();

    Calendar cal = Calendar.getInstance();
    int date = cal.get(Calendar.DAY_OF_MONTH);
    // Pads the day to two digits: the 7th shows "07", the 15th shows "15".
    dayText.setText(date < 10 ? "0" + date : "" + date);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the value passed is 0 for Sunday
    // through 6 for Saturday.
    weekText.setText(ConvertUtils.getWeekName(cal.get(Calendar.DAY_OF_WEEK) - 1));
    // Calendar months are zero-based, so March (2) is shown as 3, followed by 月, two spaces and
    // the year.
    int month = cal.get(Calendar.MONTH) + 1;
    int year = cal.get(Calendar.YEAR);
    dateText.setText(month + "月  " + year);
  }

  @Override
  public void refresh() {
    // The page view wrapping containerView is built on the first refresh and reused; showLoading
    // and showEmpty do nothing until it exists.
    if (pageView == null) {
      pageView = new YGPageView.Builder()
          .initTargetView(containerView)
          .build();

      pageView.setOnRetryListener(new YGPageView.OnRetryListener() {
        @Override
        public void retry(View view) {
          // Retry repeats the same load that loadData starts.
          presenter.loadToday();
        }
      });
    }
    pageView.showLoading();
  }

  @Override
  public void showLoading() {
    if (pageView != null) {
      pageView.showContent();
    }
  }

  @Override
  public void showEmpty() {
    if (pageView != null) {
      pageView.showError();
    }
  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Guarded because the presenter is only created in onActivityCreated, which may not have run.
    if (presenter != null) {
      presenter.detachView();
    }
  }

  @Override
  public void showProgressList(StudyCompleteProgressAdapter adapter) {

  }

  @Override
  public void setRate(int rating) {
    this.rating = rating;
    // Keeps the icons in step with a rating supplied by the presenter.
    updateRateSelection();
  }

  @Override
  public void showTopThings(SelfEvaluateTopAdapter adapter) {
    topRecycler.setAdapter(adapter);
  }

  @Override
  public void showBottomThings(SelfEvaluateBottomAdapter adapter) {
    bottomRecycler.setAdapter(adapter);
  }

  @Override
  public void hideKeyboard() {
    KeyboardUtils.hideSoftInput(topRecycler);
  }

  @Override
  public String getTagText() {
    // Trimmed, so leading and trailing spaces are not part of the tag.
    return tagEdit.getText().toString().trim();
  }

  @Override
  public void setConfirmEnabled(boolean enabled) {
    confirmText.setEnabled(enabled);
  }

  @Override
  public void reloadRecord() {
    // Closing the dialog is the whole response to a record reload.
    dismiss();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_confirm) {
      // Sends the rating currently held, including 0 if no icon was chosen.
      presenter.submitRate(rating);
    }
    else if (id == R.id.iv_rate_1) {
      rating = 1;
      updateRateSelection();
    }
    else if (id == R.id.iv_rate_2) {
      rating = 2;
      updateRateSelection();
    }
    else if (id == R.id.iv_rate_3) {
      rating = 3;
      updateRateSelection();
    }
    else if (id == R.id.iv_rate_4) {
      rating = 4;
      updateRateSelection();
    }
    else if (id == R.id.iv_add_record_tag) {
      // The note text is not passed here; getTagText exposes the trimmed input.
      presenter.submitNote();
    }
  }

  @Override
  public void clearTagInput() {
    // Clearing the text also fires afterTextChanged, which hides the add button; the next two
    // lines hide it directly as well.
    tagEdit.setText("");
    addTagImage.setEnabled(false);
    addTagImage.setAlpha(0);
  }

  @Override
  public void showRecordTime(String note) {

  }

  /**
   * Clears all four icons first, then selects only the one matching rating; any value outside 1 to
   * 4, such as the initial 0, leaves none selected.
   */
  private void updateRateSelection() {
    rate1Image.setSelected(false);
    rate2Image.setSelected(false);
    rate3Image.setSelected(false);
    rate4Image.setSelected(false);

    switch (rating) {
      case 1:
        rate1Image.setSelected(true);
        break;

      case 2:
        rate2Image.setSelected(true);
        break;

      case 3:
        rate3Image.setSelected(true);
        break;

      case 4:
        rate4Image.setSelected(true);
        break;
    }
  }

  /**
   * Its tap callback is called directly from the top list's touch listener.
   */
  private class HideKeyboardGestureDetector extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      KeyboardUtils.hideSoftInput(topRecycler);
      return true;
    }
  }

  public final <T extends View> T findView(@IdRes int id) {
    // Returns null before onCreateView has inflated rootView; the cast is unchecked, so a wrong
    // target type fails only where the result is used.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int count, int before) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // 有输入时显示添加按钮，无输入时隐藏
    if (s.toString().length() > 0) {
      // Enables and shows the button only while it is hidden, so each further keystroke leaves it
      // as it is.
      if (addTagImage.getAlpha() == 0) {
        addTagImage.setEnabled(true);
        addTagImage.setAlpha(1f);
      }
    }
    else {
      // Empty input disables the button as well as hiding it, so the invisible button cannot be
      // clicked.
      addTagImage.setEnabled(false);
      addTagImage.setAlpha(0);
    }
  }
}
