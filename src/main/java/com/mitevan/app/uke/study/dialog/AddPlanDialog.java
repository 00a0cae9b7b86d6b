/*
 * Shows a dialog where the user types a plan title into a RichEditor and attaches tags for a date
 * range, a daily duration, a reminder time and a priority, either by typing them or by choosing
 * them in child picker dialogs. Picker callbacks store the choice in fields and write a tag span
 * into the editor. The editor reports back through clearDates, showPriorityLayout and
 * setSendEnabled. On send, submitPlan removes matched tag text to get the title, builds
 * RequestParams from the editor's matches and the stored dates, and passes them with planId to
 * OnSendCallback. fillFromPlan loads an existing plan into the same state, and dismissing the
 * dialog clears the editor and drops the view and date references.
 */
package com.mitevan.app.uke.study.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.utils.DataAnalysisUtil;
import com.mitevan.app.uke.study.utils.TagMatchUtils;
import com.mitevan.app.uke.study.widget.RichEditor;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.utils.ConvertUtils;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.KeyboardUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.mitevan.yg_basic_lib.widget.calendar.Calendar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.MatchResult;

/**
 * 添加任务弹窗
 */
public class AddPlanDialog extends BaseDialog implements View.OnClickListener,
        CalendarDialog.OnSelectPlanDates,
        SelectTimeDialog.OnSelectTimeListener,
        RichEditor.OnClearData,
        RichEditor.OnShowPriorityAlert,
        LoginDialog.OnLoginListener {

    /**
     * Holds the typed text and its tag spans; its getMatchDay, getMatchTime and getMatchNotify
     * values feed both the pickers' preselection and submitPlan.
     */
    private RichEditor editor;
    private ImageView calendarButton;
    private ImageView timeButton; // 时间 Button
    private ImageView notifyButton; // 提醒 Button
    private ImageView priorityButton; // 优先级 Button
    private ImageView sendButton; // 发送 Button

    /**
     * Set by onPlanDatesSelected or fillFromPlan; when null, submitPlan falls back to today or to
     * the typed day count.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Sent as del_date by submitPlan and passed to the calendar picker as cancelDates.
     */
    private List<Calendar> excludeDates; // 不包含的日期
    /**
     * Overwritten by submitPlan from the editor's time match before it is sent.
     */
    private long duration; // 执行时间时长，秒 为单位
    private String notifyTime;
    /**
     * Zero means no priority; the four picker entries set 1 to 4, and only values above zero are
     * sent.
     */
    private int priority = 0;
    /**
     * Rebuilt from excludeDates on every submit.
     */
    private List<String> deleteDates; // 需要删除的时间

    /**
     * Stays null unless fillFromPlan sets it; resetState clears it again.
     */
    private String planId; // 列表中计划的 id，编辑模式

    /**
     * Only set when show creates a new dialog; resetState leaves it in place.
     */
    private OnSendCallback sendCallback;

    // 优先级布局
    private View priorityLayout;
    private TextView firstPriorityView;
    private TextView secondPriorityView;
    private TextView thirdPriorityView;
    private TextView fourthPriorityView;

    /**
     * Reuses the fragment tagged "AP" if the manager already holds one and pops the back stack;
     * otherwise it adds a new one with commitAllowingStateLoss, so the add does not throw after
     * state has been saved, and attaches the callback. Only a newly created dialog receives the
     * callback.
     */
    public static final AddPlanDialog show(FragmentManager fm, OnSendCallback callback) {

        // Emptying CACHE_TEXT first keeps onResume from filling the editor with an older draft.
        SharedUtil.putString("CACHE_TEXT", "");

        AddPlanDialog dialog = (AddPlanDialog) fm.findFragmentByTag("AP");
        if (dialog == null) {
            dialog = new AddPlanDialog();
            fm.beginTransaction().add(dialog, "AP").commitAllowingStateLoss();
            dialog.setSendCallback(callback);
        } else {
            fm.popBackStack();
        }

        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_plan;
    }

    /**
     * Binds only the toolbar icons; the priority picker views are bound lazily in
     * setPriorityLayoutVisible.
     */
    @Override
    public void initView() {
        editor = (RichEditor) findViewById(R.id.et_input_plan);
        calendarButton = (ImageView) findViewById(R.id.iv_calendar);
        timeButton = (ImageView) findViewById(R.id.iv_time);
        notifyButton = (ImageView) findViewById(R.id.iv_notify);
        priorityButton = (ImageView) findViewById(R.id.iv_priority);
        sendButton = (ImageView) findViewById(R.id.iv_send);
    }

    @Override
    public void initData() {

        editor.requestFocus();
        editor.setOnShowPriorityAlert(this);
        editor.setOnClearData(this);

        // Posting defers the keyboard request until after the current layout pass, when the
        // focused editor is attached.
        editor.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(editor);
            }
        });

        calendarButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        notifyButton.setOnClickListener(this);
        priorityButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Send starts disabled, and afterwards only setSendEnabled changes it.
        sendButton.setEnabled(false);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // A stashed draft is applied once: the key is emptied before the text is set, so a later
        // resume does not apply it again.
        String text = SharedUtil.getString("CACHE_TEXT");
        if (!TextUtils.isEmpty(text)) {

            SharedUtil.putString("CACHE_TEXT", "");
            editor.setText(text);
        }
    }

    @Override
    public void onClick(View v) {

        // Every tap first hides the keyboard and the priority picker, so choosing a priority
        // closes the picker; togglePriority then shows it again for its own button.
        KeyboardUtils.hideSoftInput(editor);
        hideView(priorityLayout);

        if (v.getId() == R.id.iv_calendar) {

            showCalendarDialog();
        } else if (v.getId() == R.id.iv_time) {

            showTimeDialog();
        } else if (v.getId() == R.id.iv_notify) {

            showNotifyDialog();
        } else if (v.getId() == R.id.iv_priority) {

            togglePriority();
        } else if (v.getId() == R.id.tv_notify_first) {

            // The picker entries map in order to priorities 1 to 4, and refreshPriority writes the
            // number into the PRIORITY tag.
            priority = 1;
            refreshPriority();
        } else if (v.getId() == R.id.tv_notify_second) {

            priority = 2;
            refreshPriority();
        } else if (v.getId() == R.id.tv_notify_third) {

            priority = 3;
            refreshPriority();
        } else if (v.getId() == R.id.tv_notify_four) {

            priority = 4;
            refreshPriority();
        } else if (v.getId() == R.id.iv_send) {

            // If not logged in, the login dialog gets this as its listener and onLoginSuccess
            // submits later; otherwise the plan is submitted at once.
            if (!UserInfoManager.isLoggedIn())
                UserInfoManager.showLoginDialog((BaseActivity) context, this); // 登录
            else
                submitPlan();
        }
    }

    /**
     * 发表计划
     */
    private void submitPlan() {

        // 替换所有匹配的内容
        String currentText = editor.getText().toString();
        // result starts equal to the text. Each block below finds one match in the current result
        // and deletes it, so later searches run on the already shortened text and their start and
        // end offsets stay valid for result.
        StringBuffer result = new StringBuffer(currentText);

        // 天匹配
        MatchResult matchDayWholeGroup = TagMatchUtils.findDayDurationTrimmed(currentText);
        // The day match is removed without a range check; matchDayWholeGroup is kept and read
        // again later to derive end_date.
        if (matchDayWholeGroup != null && matchDayWholeGroup.group(1) != null) {
            String day = matchDayWholeGroup.group(1).trim();
            if (day != null) {
                result = result.replace(matchDayWholeGroup.start(), matchDayWholeGroup.end(), "");
            }
        }

        // 时间长度
        MatchResult matchHourWholeGroup = TagMatchUtils.findHourDurationTrimmed(result.toString());
        // The duration text is removed only if its number is at most 24: "2.5" goes through
        // BigDecimal as 2.5 and is removed, while "30" stays in the title. If extraction or
        // parsing throws, the text is removed anyway.
        if (matchHourWholeGroup != null && matchHourWholeGroup.group(1) != null) {
            String duration = matchHourWholeGroup.group(1).trim();
            if (duration != null) {

                String match = TagMatchUtils.extractNumber(duration);
                try {
                    if (match.contains(".")) {
                        if (new BigDecimal(match).floatValue() <= 24f)
                            result = result.replace(
                                    matchHourWholeGroup.start(), matchHourWholeGroup.end(), "");
                    } else {
                        if (Integer.parseInt(match) <= 24)
                            result = result.replace(
                                    matchHourWholeGroup.start(), matchHourWholeGroup.end(), "");
                    }
                } catch (Exception e) {
                    result = result.replace(
                            matchHourWholeGroup.start(), matchHourWholeGroup.end(), "");
                }
            }
        }

        // Scratch variables shared by both reminder blocks below.
        int hour;
        int minute;
        String[] hourMinute;
        String matchNotify;

        // 确定提醒的时间
        MatchResult matchNotifyHalfHourWholeGroup = TagMatchUtils.findClockTimeWithHalf(result.toString());
        // Reminder text is stripped only when it equals the editor's current getMatchNotify value,
        // so a time-like phrase the editor did not take as the reminder stays in the title.
        if (matchNotifyHalfHourWholeGroup != null && matchNotifyHalfHourWholeGroup.group(1) != null) {
            String halfTime = matchNotifyHalfHourWholeGroup.group(1).trim();
            if (halfTime != null) {

                matchNotify = editor.getMatchNotify();
                if (!TextUtils.isEmpty(matchNotify) && matchNotify.equals(halfTime.trim())) {

                    // Both the ASCII and the full-width colon are accepted; if both appear, the
                    // full-width split wins because it runs last.
                    hourMinute = null;
                    if (halfTime.contains(":"))
                        hourMinute = halfTime.split(":");

                    if (halfTime.contains("："))
                        hourMinute = halfTime.split("：");

                    if (hourMinute != null) {

                        String hour_ = hourMinute[0];
                        String minute_ = hourMinute[1];

                        try {
                            hour = Integer.parseInt(hour_);
                            minute = Integer.parseInt(minute_);
                            // A clock value is removed when the hour is below 24 and the minute is
                            // at most 60, or for exactly 24:00: 9:30 is removed, 25:10 stays.
                            // Parse failures leave the text in place.
                            if (hour < 24 && minute <= 60 || hour == 24 && minute == 0)
                                result = result.replace(
                                        matchNotifyHalfHourWholeGroup.start(),
                                        matchNotifyHalfHourWholeGroup.end(), "");
                        } catch (Exception e) {
                        }

                    } else {

                        // Without a colon, the hour comes from Arabic digits, or else from Chinese
                        // numerals through ConvertUtils. With neither, 25 is used, so the check of
                        // at most 24 keeps the text.
                        String match = TagMatchUtils.extractNumber(halfTime);
                        try {
                            if (TextUtils.isEmpty(match)) {
                                String chinese = TagMatchUtils.extractChineseNumber(halfTime);
                                if (TextUtils.isEmpty(chinese)) {
                                    hour = 25;
                                } else
                                    hour = ConvertUtils.chineseToNumber(chinese);
                            } else
                                hour = Integer.parseInt(match);
                            if (hour <= 24)
                                result = result.replace(
                                        matchNotifyHalfHourWholeGroup.start(),
                                        matchNotifyHalfHourWholeGroup.end(), "");
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // Runs on the text left by the first reminder block, with the same equality check and
        // limits.
        MatchResult matchNotifyHourWholeGroup = TagMatchUtils.findColonTime(result.toString());
        if (matchNotifyHourWholeGroup != null && matchNotifyHourWholeGroup.group(1) != null) {
            String time = matchNotifyHourWholeGroup.group(1).trim();
            if (time != null) {

                matchNotify = editor.getMatchNotify();
                if (!TextUtils.isEmpty(matchNotify) && matchNotify.equals(time.trim())) {

                    hourMinute = null;
                    if (time.contains(":"))
                        hourMinute = time.split(":");

                    if (time.contains("："))
                        hourMinute = time.split("：");

                    if (hourMinute != null) {

                        String hour_ = hourMinute[0];
                        String minute_ = hourMinute[1];

                        try {
                            // Non-digits are dropped from the hour part before parsing, so a word
                            // ahead of the digits is tolerated: "下午3:15" gives hour 3 and minute
                            // 15.
                            hour = Integer.parseInt(hour_.replaceAll("\\D", ""));
                            minute = Integer.parseInt(minute_);
                            if (hour < 24 && minute <= 60 || hour == 24 && minute == 0)
                                result = result.replace(
                                        matchNotifyHourWholeGroup.start(),
                                        matchNotifyHourWholeGroup.end(), "");
                        } catch (Exception e) {
                        }

                    } else {

                        String match = TagMatchUtils.extractNumber(time);
                        try {
                            if (TextUtils.isEmpty(match)) {
                                String chinese = TagMatchUtils.extractChineseNumber(time);
                                if (TextUtils.isEmpty(chinese)) {
                                    hour = 25;
                                } else
                                    hour = ConvertUtils.chineseToNumber(chinese);
                            } else
                                hour = Integer.parseInt(match);
                            if (hour <= 24)
                                result = result.replace(
                                        matchNotifyHourWholeGroup.start(),
                                        matchNotifyHourWholeGroup.end(), "");
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // 优先级
        MatchResult matchPriorityWholeGroup = TagMatchUtils.findExclaimToken(result.toString());
        // Whatever findExclaimToken returns is removed without a check. The sent priority comes
        // from the field, and the local priority string shadows that field only inside this block.
        if (matchPriorityWholeGroup != null && matchPriorityWholeGroup.group(1) != null) {
            String priority = matchPriorityWholeGroup.group(1).trim();
            if (priority != null)
                result = result.replace(
                        matchPriorityWholeGroup.start(), matchPriorityWholeGroup.end(), "");
        }

        RequestParams params = new RequestParams();

        String planTitle = result.toString().trim();
        // An empty title after stripping stops here with a toast, and nothing is sent.
        if (TextUtils.isEmpty(planTitle)) {

            // 检测内容不能为空
            ToastManager.showToast("给你的任务起个名字吧！！！");
            return;
        } else {
            params.put("title", planTitle);
            if (priority > 0)
                params.put("priority", String.valueOf(priority));

            // The reminder and duration are read from the editor's matches rather than from the
            // picker callbacks, and they overwrite the notifyTime and duration fields.
            matchNotify = editor.getMatchNotify();
            if (!TextUtils.isEmpty(matchNotify)) {
                notifyTime = DataAnalysisUtil.formatClockTime(matchNotify);
                params.put("notify_time", notifyTime);
            }

            String matchHour = editor.getMatchTime();
            if (!TextUtils.isEmpty(matchHour)) {
                duration = DataAnalysisUtil.parseDuration(matchHour);
                params.put("duration", String.valueOf(duration));
            }

            // start_date defaults to today when no date was picked or loaded.
            if (startDate == null) {
                params.put("start_date", DateUtils.getCurrentDate(DateUtils.DATE_PATTERN));
            } else {
                params.put("start_date", startDate.toString());
            }

            // end_date comes from the stored end, else the stored start (a single day), else today
            // plus the day count minus one, else today.
            if (endDate == null) {
                if (startDate != null) {
                    params.put("end_date", startDate.toString());
                } else {
                    if (matchDayWholeGroup != null && matchDayWholeGroup.group(1) != null) {
                        String day = matchDayWholeGroup.group(1);
                        if (day != null) {
                            // A day number of 3 gives today + 2; an unparsable number falls back
                            // to 1, which is today.
                            String match = TagMatchUtils.extractNumber(day);
                            int day_;
                            try {
                                day_ = Integer.parseInt(match);
                            } catch (Exception e) {
                                day_ = 1;
                            }
                            java.util.Calendar calendar = java.util.Calendar.getInstance();
                            calendar.add(java.util.Calendar.DAY_OF_MONTH, day_ - 1);
                            params.put("end_date", DateUtils.formatCalendar(calendar, DateUtils.DATE_PATTERN));
                        }
                    } else {
                        params.put("end_date", DateUtils.getCurrentDate(DateUtils.DATE_PATTERN));
                    }
                }
            } else {
                params.put("end_date", endDate.toString());
            }

            // Excluded dates are sent as a JSON array of their string forms, and only when at
            // least one exists.
            deleteDates = new ArrayList<>();
            if (excludeDates != null) {
                for (Calendar calendar : excludeDates) {
                    deleteDates.add(calendar.toString());
                }
            }
            if (deleteDates.size() != 0)
                params.put("del_date", JsonUtil.toJson(deleteDates));

            // The dialog is not dismissed here; the callback receives the params and planId, which
            // is null unless fillFromPlan set it.
            if (sendCallback != null)
                sendCallback.onSend(params, planId);
        }
    }

    /**
     * Opens CalendarDialog preset with the stored range, or else a range from today spanning the
     * editor's day match, or else with an empty bundle.
     */
    private void showCalendarDialog() {

        CalendarDialog dialog = new CalendarDialog();
        dialog.setPlanDatesListener(this);

        Editable editable = editor.getEditableText();
        List<RichEditor.CenterImageSpan> imageSpans = Arrays.asList(
                editable.getSpans(0, editable.length(), RichEditor.CenterImageSpan.class));

        // List.contains compares with equals, so this check depends on how CenterImageSpan defines
        // equality for a span carrying the PLAN tag. With no such span, the stored dates are
        // dropped.
        if (!imageSpans.contains(new RichEditor.CenterImageSpan(null, "PLAN"))) {
            startDate = null;
            endDate = null;
            excludeDates = null;
        }

        Bundle bundle = new Bundle();

        int startYear;
        int startMonth;
        int startDay;

        int endYear;
        int endMonth;
        int endDay;

        if (startDate != null) {
            startYear = startDate.getYear();
            startMonth = startDate.getMonth();
            startDay = startDate.getDay();

            // With a start but no end, the preset range is that single day.
            if (endDate == null) {
                endYear = startYear;
                endMonth = startMonth;
                endDay = startDay;
            } else {
                endYear = endDate.getYear();
                endMonth = endDate.getMonth();
                endDay = endDate.getDay();
            }
        } else {
            String match = editor.getMatchDay();
            // No stored dates and no typed day count: the picker opens with an empty bundle.
            if (TextUtils.isEmpty(match)) {
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "CD");
                return;
            } else {
                String day_ = TagMatchUtils.extractNumber(match);
                int day;
                try {
                    day = Integer.parseInt(day_);
                } catch (Exception e) {
                    day = 1;
                }

                java.util.Calendar calendar = java.util.Calendar.getInstance(); // 获取当前日期
                startYear = calendar.get(java.util.Calendar.YEAR);
                // java.util.Calendar months are zero-based, so 1 is added, as in fillFromPlan.
                startMonth = calendar.get(java.util.Calendar.MONTH) + 1;
                startDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);

                // A count of N ends N - 1 days after today: 3 gives today through today + 2.
                calendar.add(java.util.Calendar.DAY_OF_MONTH, day - 1);
                endYear = calendar.get(java.util.Calendar.YEAR);
                endMonth = calendar.get(java.util.Calendar.MONTH) + 1;
                endDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
            }
        }

        // These locals shadow the fields; the stored startDate and endDate are not changed by this
        // method.
        Calendar startDate = new Calendar();
        startDate.setYear(startYear);
        startDate.setMonth(startMonth);
        startDate.setDay(startDay);

        Calendar endDate = new Calendar();
        endDate.setYear(endYear);
        endDate.setMonth(endMonth);
        endDate.setDay(endDay);

        // A new list holding the same entries is passed, so changes to the list itself do not
        // reach excludeDates.
        List<Calendar> cancelDates = new ArrayList<>();
        if (excludeDates != null)
            cancelDates.addAll(excludeDates);

        bundle.putSerializable("startDate", startDate);
        bundle.putSerializable("endDate", endDate);
        bundle.putSerializable("cancelDates", (Serializable) cancelDates);

        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "CD");
    }

    /**
     * Preselects the duration picker from the editor's time match. A number with a dot splits into
     * left and right positions, a whole number gives the hour with position 0, and anything else
     * falls back to positions 0 and 1.
     */
    private void showTimeDialog() {

        String hour_minutes = editor.getMatchTime();
        if (TextUtils.isEmpty(hour_minutes)) {

            showSelectTimeDialog(0, 0, 1, "TD");
        } else {
            String match = TagMatchUtils.extractNumber(hour_minutes);
            if (TextUtils.isEmpty(match)) {

                showSelectTimeDialog(0, 0, 1, "TD");
            } else {
                int hour;
                int minute;
                // "2.5" gives left position 2 and right position 5; "3" gives 3 and 0.
                if (match.contains(".")) {
                    String[] array = match.split("\\.");
                    // "2." splits into one part and falls back to the defaults.
                    if (array.length != 2) {
                        showSelectTimeDialog(0, 0, 1, "TD");
                        return;
                    }
                    String hour_ = array[0];
                    String minute_ = array[1];

                    if (!TextUtils.isEmpty(hour_)) {
                        try {
                            hour = Integer.parseInt(hour_);
                        } catch (Exception e) {
                            hour = 0;
                        }
                    } else
                        hour = 0;

                    if (!TextUtils.isEmpty(minute_)) {
                        try {
                            minute = Integer.parseInt(minute_);
                        } catch (Exception e) {
                            minute = 1;
                        }
                    } else
                        minute = 1;

                } else {
                    try {
                        hour = Integer.parseInt(match);
                        minute = 0;
                    } catch (Exception e) {
                        hour = 0;
                        minute = 1;
                    }
                }
                showSelectTimeDialog(0, hour, minute, "TD");
            }
        }
    }

    /**
     * type is 0 from showTimeDialog and 1 from showNotifyDialog, and the tags "TD" and "ND" name
     * the two pickers in the child fragment manager.
     */
    private void showSelectTimeDialog(int type, int leftPosition,
                                      int rightPosition, String dialogTag) {

        SelectTimeDialog dialog = SelectTimeDialog.newInstance(type, leftPosition, rightPosition);
        dialog.setOnSelectTimeListener(this);
        if (!dialog.isAdded())
            dialog.show(getChildFragmentManager(), dialogTag);
        else {
            dialog.show(getChildFragmentManager().beginTransaction(), dialogTag);
        }
    }

    /**
     * Preselects the reminder picker from the editor's reminder match, falling back to the current
     * clock time.
     */
    private void showNotifyDialog() {

        int hour;
        int minute;

        String match = editor.getMatchNotify();
        if (TextUtils.isEmpty(match)) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
            minute = calendar.get(java.util.Calendar.MINUTE);

            showSelectTimeDialog(1, hour, minute, "ND");
        } else {
            String[] array = null;
            if (match.contains(":"))
                array = match.split(":");

            if (match.contains("："))
                array = match.split("：");

            if (array != null) {

                String hour_;
                String minute_;

                // A split into any number of parts other than two, for example with extra colons,
                // uses the current time.
                if (array.length != 2) {
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                    minute = calendar.get(java.util.Calendar.MINUTE);
                } else {
                    hour_ = array[0];
                    minute_ = array[1];

                    if (!TextUtils.isEmpty(hour_)) {
                        try {
                            hour = Integer.parseInt(hour_);
                        } catch (Exception e) {
                            // An hour part holding words is retried through
                            // TagMatchUtils.extractNumber, and then falls back to the current
                            // hour.
                            try {
                                hour = Integer.parseInt(TagMatchUtils.extractNumber(hour_));
                            } catch (Exception e2) {
                                hour = java.util.Calendar.getInstance()
                                        .get(java.util.Calendar.HOUR_OF_DAY);
                            }
                        }
                    } else
                        hour = 0;

                    if (!TextUtils.isEmpty(minute_)) {
                        try {
                            minute = Integer.parseInt(minute_);
                        } catch (Exception e) {
                            minute = java.util.Calendar.getInstance()
                                    .get(java.util.Calendar.MINUTE);
                        }
                    } else
                        minute = 0;
                    // Afternoon or evening words move hours below 12 onto the 24-hour clock.
                    if ((hour_.contains("下午") || hour_.contains("晚上")) && hour < 12)
                        hour += 12;
                }

                // Hours over 24 become the current hour, and a minute of 60 rolls into the next
                // hour: 8:60 becomes 9:00.
                if (hour > 24)
                    hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);

                if (minute == 60) {
                    minute = 0;
                    hour += 1;
                }

                showSelectTimeDialog(1, hour, minute, "ND");
            } else {
                // Text without a colon: the hour comes from Arabic digits, else from Chinese
                // numerals, else 0. The minute comes from the half-hour and quarter words, so "三刻"
                // gives 45 and "四刻" gives 60, which then rolls into the next hour.
                String match_ = TagMatchUtils.extractNumber(match);
                if (TextUtils.isEmpty(match_)) {
                    String chinese = TagMatchUtils.extractChineseNumber(match);
                    if (!TextUtils.isEmpty(chinese)) {
                        hour = ConvertUtils.chineseToNumber(chinese);
                    } else {
                        hour = 0;
                    }
                } else {
                    try {
                        hour = Integer.parseInt(match_);
                    } catch (Exception e) {
                        hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
                    }
                }

                // Afternoon or evening words add 12 to hours below 12, and a result over 24 falls
                // back to the current hour.
                if (match.contains("下午") || match.contains("晚上")) {
                    if (hour < 12)
                        hour += 12;
                    if (hour > 24)
                        hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
                }

                if (match.contains("点半"))
                    minute = 30;
                else if (match.contains("一刻"))
                    minute = 15;
                else if (match.contains("二刻") || match.contains("两刻"))
                    minute = 30;
                else if (match.contains("三刻"))
                    minute = 45;
                else if (match.contains("四刻"))
                    minute = 60;
                else
                    minute = 0;

                if (minute == 60) {
                    minute = 0;
                    hour += 1;
                }

                showSelectTimeDialog(1, hour, minute, "ND");
            }
        }
    }

    /**
     * Appends the "!!" marker only when the editor has no PRIORITY span and moves the cursor after
     * it, then shows the picker.
     */
    private void togglePriority() {

        if (editor != null) {

            if (!editor.containsTagSpan("PRIORITY")) {
                Editable editable = editor.getText();
                SpannableStringBuilder sb = new SpannableStringBuilder(editable);
                sb.insert(editable.length(), "!!");

                editor.setText(sb);
                editor.setSelection(sb.length());
            }

            setPriorityLayoutVisible(true);
        }
    }

    /**
     * Editor callback; it forwards the requested visibility unchanged.
     */
    @Override
    public void showPriorityLayout(boolean change) {
        setPriorityLayoutVisible(change);
    }

    /**
     * 优先级选择布局
     *
     * @param visible 是否可见
     */
    private void setPriorityLayoutVisible(boolean visible) {

        // The picker is looked up lazily on first use. resetState sets priorityLayout to null, so
        // the views are found and wired again when they are next needed.
        if (priorityLayout == null) {
            priorityLayout = findViewById(R.id.ll_notify);
            firstPriorityView = (TextView) priorityLayout.findViewById(R.id.tv_notify_first);
            secondPriorityView = (TextView) priorityLayout.findViewById(R.id.tv_notify_second);
            thirdPriorityView = (TextView) priorityLayout.findViewById(R.id.tv_notify_third);
            fourthPriorityView = (TextView) priorityLayout.findViewById(R.id.tv_notify_four);

            setPriorityIcon(firstPriorityView, R.mipmap.priority_first);
            setPriorityIcon(secondPriorityView, R.mipmap.priority_second);
            setPriorityIcon(thirdPriorityView, R.mipmap.priority_third);
            setPriorityIcon(fourthPriorityView, R.mipmap.priority_four);
        }

        // Showing only switches from GONE, so an INVISIBLE layout stays as it is; hiding always
        // sets GONE.
        if (visible) {
            if (priorityLayout.getVisibility() == View.GONE)
                priorityLayout.setVisibility(View.VISIBLE);
        } else
            priorityLayout.setVisibility(View.GONE);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so each icon is sized here to
     * 30dp square. The listener routes taps to the priority branches of onClick.
     */
    private void setPriorityIcon(TextView view, @DrawableRes int drawRes) {

        Drawable drawable = ContextCompat.getDrawable(context, drawRes);
        int size = Utils.dp2px(30);

        view.setOnClickListener(this);
        drawable.setBounds(0, 0, size, size);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Null-safe, because the priority picker may not have been looked up yet.
     */
    private void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE)
            view.setVisibility(View.GONE);
    }

    /**
     * Stores the picked range. A non-empty selection writes a PLAN tag with the count, so 5 dates
     * give "5天". An empty selection clears the dates and the tag. A null selection keeps the new
     * dates and leaves the tag alone.
     */
    @Override
    public void onPlanDatesSelected(Calendar planStartDate, Calendar planEndDate,
                                    List<Calendar> selectedDates, List<Calendar> cancelDates) {
        startDate = planStartDate;
        endDate = planEndDate;
        excludeDates = cancelDates;

        if (selectedDates != null) {
            if (selectedDates.size() > 0) {

                editor.addTagSpan(selectedDates.size() + "天", "PLAN");
            } else {
                startDate = null;
                endDate = null;
                excludeDates = null;

                editor.removeTagSpan("PLAN");
            }
        }
    }

    /**
     * 设置每天的时长
     *
     * @param leftPosition  小时位置
     * @param rightPosition 分钟位置
     * @param hours         小时
     * @param minutes       分钟
     */
    @Override
    public void onStartTimeSelected(int leftPosition, int rightPosition,
                                    String hours, String minutes) {

        // Digits are pulled from the picker labels, and a minute value of 30 becomes ".5小时" so the
        // tag reads as a fraction: hours 2 and minutes 30 give "每天2.5小时", and hours 3 and minutes
        // 0 give "每天3小时". Zero for both removes the TIME tag.
        String hour = "0";
        String minute = "0";

        if (!TextUtils.isEmpty(hours)) {
            hour = TagMatchUtils.extractNumber(hours);
            if (TextUtils.isEmpty(hour))
                hour = "0";
        }

        if (!TextUtils.isEmpty(minutes)) {
            minute = TagMatchUtils.extractNumber(minutes);
            if (TextUtils.isEmpty(minute)) {
                minute = "0";
            } else if ("30".equals(minute)) {
                minute = ".5小时";
            }
        }

        if ("0".equals(hour) && "0".equals(minute))
            editor.removeTagSpan("TIME");
        else {
            String text;
            if ("0".equals(minute))
                text = hour + "小时";
            else
                text = hour + minute;

            editor.addTagSpan("每天" + text, "TIME");
        }
    }

    /**
     * 设置提醒时间
     */
    @Override
    public void onReminderTimeSelected(int hourPosition, int minutePosition,
                                       String hour, String minute) {

        // Both parts are zero-padded to two digits, so hour 7 and minute 5 give "07:05"; the
        // all-zero case is written directly as "00:00".
        if ("0".equals(hour) && "0".equals(minute)) {
            editor.addTagSpan("00:00", "NOTIFY");
        } else {
            StringBuilder sb = new StringBuilder();
            if (hour.length() == 1)
                sb.append("0");
            sb.append(hour).append(":");
            if (minute.length() == 1)
                sb.append("0");
            sb.append(minute);

            editor.addTagSpan(sb.toString(), "NOTIFY");
        }
    }

    /**
     * Called by the picker branches of onClick and by fillFromPlan; the tag text is the bare
     * number.
     */
    public void refreshPriority() {
        editor.addTagSpan("" + priority, "PRIORITY");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The keyboard is hidden before resetState, because resetState sets editor to null.
        KeyboardUtils.hideSoftInput(editor);
        resetState();

        super.onDismiss(dialog);
    }

    /**
     * Spans are cleared before the text, and then the references are dropped. sendButton,
     * sendCallback and duration are kept, so setSendEnabled still works after dismiss.
     */
    private void resetState() {

        editor.getEditableText().clearSpans();
        editor.getEditableText().clear();
        editor = null;
        startDate = null;
        endDate = null;
        excludeDates = null;

        calendarButton = null;
        timeButton = null;
        notifyButton = null;
        priorityButton = null;
        priorityLayout = null;
        firstPriorityView = null;
        secondPriorityView = null;
        thirdPriorityView = null;
        fourthPriorityView = null;
        planId = null;
        priority = 0;
    }

    /**
     * Rebuilds the editor text for an existing plan as day count, daily hours, reminder, "!!" and
     * title, separated by two spaces. It also restores the dates, excludes, priority and planId,
     * and does nothing while editor is null, for example after dismiss.
     */
    public void fillFromPlan(TodayPlansBean.TodayPlanDataBean data) {

        if (editor != null) {

            String start_date = data.getStart_date();
            String end_date = data.getEnd_date();
            List<String> excludes = data.getExcludes();
            String duration = data.getDuration();
            String notify_time = data.getNotify_time();
            int priority = data.getPriority();
            String title = data.getTitle();
            planId = data.getId();
            int dateNum = data.getDate_num();

            StringBuilder sb = new StringBuilder();
            SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.DATE_PATTERN);
            java.util.Calendar calendar = java.util.Calendar.getInstance();

            // An unparsable date is logged and skipped, leaving the field's previous value.
            if (!TextUtils.isEmpty(start_date)) {
                try {
                    calendar.setTime(sdf.parse(start_date));
                    Calendar startDate = new Calendar();
                    startDate.setYear(calendar.get(java.util.Calendar.YEAR));
                    startDate.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                    startDate.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));

                    this.startDate = startDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(end_date)) {
                try {
                    calendar.setTime(sdf.parse(end_date));
                    Calendar endDate = new Calendar();
                    endDate.setYear(calendar.get(java.util.Calendar.YEAR));
                    endDate.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                    endDate.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));

                    this.endDate = endDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // excludeDates is replaced only when the plan has excludes; otherwise any earlier
            // value stays.
            if (excludes != null && excludes.size() > 0) {
                excludeDates = new ArrayList<>();
                for (String exclude : excludes) {
                    try {
                        calendar.setTime(sdf.parse(exclude));
                        Calendar excludeDate = new Calendar();
                        excludeDate.setYear(calendar.get(java.util.Calendar.YEAR));
                        excludeDate.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                        excludeDate.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));

                        excludeDates.add(excludeDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (dateNum > 0)
                sb.append(dateNum).append("天  ");

            // The duration in seconds is divided by 3600 to one decimal, rounding up. 5400 gives
            // "每天1.5小时" and 7200 gives 2.0, shown as "每天2小时". Other fractions are cut by the int
            // cast, so 4000 becomes 1.2, shown as "1小时".
            if (!TextUtils.isEmpty(duration) && !"0".equals(duration)) {
                try {

                    sb.append("每天");
                    BigDecimal result = new BigDecimal(duration).divide(
                            new BigDecimal(3600), 1, BigDecimal.ROUND_UP);
                    float dura = result.floatValue();
                    String dura_ = String.valueOf(dura);

                    if (dura_.contains(".5"))
                        sb.append(dura_).append("小时  ");
                    else
                        sb.append((int) dura).append("小时  ");
                } catch (Exception e) {
                    // A non-numeric duration makes BigDecimal throw, and the "每天" just appended is
                    // removed so no partial tag remains.
                    int start = sb.lastIndexOf("每天");
                    int end = start + "每天".length();
                    sb.delete(start, end);
                }
            }

            if (!TextUtils.isEmpty(notify_time))
                sb.append(notify_time).append("  ");

            if (priority > 0) {
                this.priority = priority;

                sb.append("!!");
            }

            sb.append(title);

            // The editor is told not to show the priority picker before the text with "!!" is set,
            // and send is disabled after the load.
            editor.setShowPriorityLayout(false);
            editor.setText(sb.toString());
            setSendEnabled(false);

            // refreshPriority runs after setText, so the PRIORITY tag is applied to the loaded
            // text.
            if (priority > 0) {
                refreshPriority();
            }
        }
    }

    public void setSendCallback(OnSendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    /**
     * Editor callback; it drops the picked range, so submit falls back to today or to the typed
     * day count.
     */
    @Override
    public void clearDates() {
        startDate = null;
        endDate = null;
        excludeDates = null;
    }

    /***************************** LoginDialog Callback *****************************/

    public void onLoginFailed() {

    }

    /**
     * Login outcomes other than success do nothing, and the text stays in the editor.
     */
    public void onLoginDismissed() {

    }

    public void onLoginCancelled() {

    }

    /**
     * sendButton is not cleared by resetState, so this remains callable after dismiss.
     */
    @Override
    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    /**
     * Continues the send that was interrupted by the login dialog, using the current editor text.
     */
    @Override
    public void onLoginSuccess() {
        submitPlan();
    }

    /**
     * Receives title, optional priority, notify_time and duration, start_date, end_date and
     * optional del_date, plus planId, which is null unless fillFromPlan set one.
     */
    public interface OnSendCallback {

        void onSend(RequestParams params, String planId);
    }
}
