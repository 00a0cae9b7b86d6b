/*
 * Presenter behind the study-plan screens: it sends create, edit, delete and list requests through
 * a TodayPlansModel and turns each reply into view updates, toasts and push tags. Each request
 * passes a JsonObjCallBack whose onSuccess hands the typed response to a local handler method. The
 * tomato-timer part shares state through SharedUtil keys (LEAVE_TIME, LEAVE_PAST_TIME, LEAVE_DATE,
 * LEAVE_TASK_ID) and TomatoRecordCache. handleTomatoState decides whether to count an absence, and
 * recordLeaveTime converts it into seconds and submits it through checkPlanInfo. The presenter
 * registers on EventBus in its constructor, so detachView must be called to unregister it.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mitevan.app.uke.study.dialog.TimeCancelDialog;
import com.mitevan.app.uke.study.ui.main.StudyFragment;
import com.mitevan.app.uke.study.ui.main.StudyPlanFragment;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.ui.main.view.SavePlanView;
import com.mitevan.app.uke.study.ui.record.bean.StudyAllPlansBean;
import com.mitevan.app.uke.study.ui.record.view.StudyPlanRecordView;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.manager.JPushManager;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the TimeCancelDialog listener, so it can be passed as the callback when the dialog is
 * shown from handleTomatoState.
 */
public class StudyPlanPresenter extends BasePresenter implements TimeCancelDialog.OnKnowListener {

    /**
     * Used to build CommonDialogs and the Intent for TomatoTimeActivity; it must be able to host a
     * dialog.
     */
    private Context context;

    @Override
    public BaseModel createModel() {
        // Every request method below casts model to TodayPlansModel, so this factory must keep
        // returning that type.
        return createTodayPlansModel();
    }

    public StudyPlanPresenter(SavePlanView view, Context context) {
        super(view);
        this.context = context;
        // Registration lets onEvent receive login and logout strings; detachView does the matching
        // unregister.
        EventBus.getDefault().register(this);
    }

    public TodayPlansModel createTodayPlansModel() {
        return new TodayPlansModel();
    }

    /**
     * 保存用户的计划.
     */
    public void savePlan(RequestParams params) {

        ((TodayPlansModel) model).createPlan(params, new JsonObjCallBack<ResponseBaseBean>() {

            @Override
            public void onSuccess(ResponseBaseBean response, Request request) {
                // A reply that arrives but carries an error code still goes to the handler, and
                // onFail only covers transport errors.
                handleSaveResult(response, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((SavePlanView) view).refresh();
            }

            @Override
            public void after(Request request) {
                super.after(request);
                ((SavePlanView) view).showLoading();
            }

            @Override
            public void onFail(Exception e, Request request) {
                // No view state changes here; the only feedback on failure is the toast.
                ToastManager.showToast("计划保存失败");
            }

            public void handleSaveResult(ResponseBaseBean responseBean, Request request) {
                int responseCode = responseBean.getCode();
                // Code 1 is treated as success; any other code is shown in the toast text.
                if (responseCode == 1) {
                    // The push tag is switched to the "T_" form only if loadTodayPlans has not
                    // already recorded that a plan exists today, avoiding a second setTag.
                    if (!SharedUtil.getBoolean("isCreatePlan")) {
                        // The underscore pattern matches the tag format that loadTodayPlans also
                        // uses, so both paths set the same tag for the same day.
                        String today = DateUtils.getCurrentDate("yyyy_MM_dd");
                        JPushManager.setTag("T_" + today);
                    }
                    ((SavePlanView) view).onSaveSuccess();
                } else {
                    ToastManager.showToast("计划保存失败: " + responseCode);
                }
            }
        });
    }

    /**
     * 删除当前用户的计划.
     *
     * @param planId 计划的id.
     */
    public void deletePlan(String planId) {
        ((TodayPlansModel) model).deletePlan(planId, new JsonObjCallBack<ResponseBaseBean>() {

            @Override
            public void onSuccess(ResponseBaseBean response, Request request) {
                handleDeleteResult(response, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((SavePlanView) view).refresh();
            }

            @Override
            public void after(Request request) {
                super.after(request);
                ((SavePlanView) view).showLoading();
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划删除失败");
            }

            public void handleDeleteResult(ResponseBaseBean response, Request request) {
                // Success here is judged by isSuccess() rather than a raw code comparison, unlike
                // the save and update handlers.
                if (response.isSuccess()) {
                    // The callback is shared by views of different kinds; only a record view has
                    // an empty-plans state to show.
                    if (view instanceof StudyPlanRecordView) {
                        ((StudyPlanRecordView) view).showEmptyPlans();
                    }
                    ToastManager.showToast("计划删除成功");
                } else {
                    ToastManager.showToast("计划删除失败" + " code: " + response.getCode());
                }
            }
        });
    }

    public void updatePlan(RequestParams params) {
        ((TodayPlansModel) model).editPlan(params, new JsonObjCallBack<ResponseBaseBean>() {

            @Override
            public void onSuccess(ResponseBaseBean response, Request request) {
                handleUpdateResult(response, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((SavePlanView) view).refresh();
            }

            @Override
            public void after(Request request) {
                super.after(request);
                ((SavePlanView) view).showLoading();
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划更新失败");
            }

            public void handleUpdateResult(ResponseBaseBean response, Request request) {
                int code = response.getCode();
                // Code 1 means success, as in savePlan; other codes only produce a toast and the
                // view is not told.
                if (code == 1) {
                    ((SavePlanView) view).onUpdateSuccess();
                } else {
                    ToastManager.showToast("计划更新失败" + ": " + code);
                }
            }
        });
    }

    /**
     * 加载学习计划的数据.
     */
    public void loadTodayPlans() {

        ((TodayPlansModel) model).getPlans(new JsonObjCallBack<TodayPlansBean>() {

            @Override
            public void onSuccess(TodayPlansBean response, Request request) {
                handleTodayPlansResult(response, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((SavePlanView) view).showProgressView();
            }

            @Override
            public void after(Request request) {
                super.after(request);
            }

            @Override
            public void onFail(Exception e, Request request) {
                ((SavePlanView) view).showErrorView();
                ToastManager.showToast("计划获取失败");
            }

            public void handleTodayPlansResult(TodayPlansBean todayPlansBean, Request request) {
                if (todayPlansBean.isSuccess()) {
                    ((SavePlanView) view).showContent(); // 数据加载成功要更改页面显示的状态
                    TodayPlansBean.Data data = todayPlansBean.getData();
                    // The server's is_exist flag says whether a plan already exists today, and it
                    // drives the tag, the cache flag and the reminder check below.
                    boolean isExist = data.isIs_exist();

                    String today = DateUtils.getCurrentDate("yyyy_MM_dd");
                    // The user is tagged "T_" plus the date when a plan exists and "E_" plus the
                    // date when none exists.
                    if (isExist) {
                        JPushManager.setTag("T_" + today);
                    } else {
                        JPushManager.setTag("E_" + today);
                    }

                    // Caching the flag lets savePlan skip re-tagging when a plan is already known
                    // to exist today.
                    SharedUtil.putBoolean("isCreatePlan", isExist);
                    SharedUtil.putString("first_date", data.getFirst_date());

                    ((SavePlanView) view).checkNotificationReminder(!isExist);    // 检查通知提醒
                    ((SavePlanView) view).showTodayPlans(data.getTask(), data.getFinish_num(), data.getTotal_num());
                } else {
                    ((SavePlanView) view).showErrorView();
                    // The view has already been switched to its error view above, so the toast
                    // only adds the server code.
                    ToastManager.showToast("计划获取失败" + " code: " + todayPlansBean.getCode());
                }
            }
        });
    }

    /**
     * 加载所有的计划.
     */
    public void loadAllPlans() {

        ((TodayPlansModel) model).getMyPlans(new JsonObjCallBack<StudyAllPlansBean>() {

            @Override
            public void onSuccess(StudyAllPlansBean response, Request request) {
                handleAllPlansResult(response, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((SavePlanView) view).showProgressView();
            }

            @Override
            public void after(Request request) {
                // showContent runs after the request finishes whatever the outcome.
                super.after(request);
                ((SavePlanView) view).showContent();
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划获取失败" + " msg： " + e.getMessage());
                ((SavePlanView) view).showErrorView();
            }

            public void handleAllPlansResult(StudyAllPlansBean studyAllPlansBean, Request request) {
                if (studyAllPlansBean.isSuccess()) {
                    StudyAllPlansBean.Data allData = studyAllPlansBean.getData();
                    List<TodayPlansBean.TodayPlanDataBean> finishList = allData.getFinish();
                    List<TodayPlansBean.TodayPlanDataBean> unfinishList = allData.getUnfinish();
                    // The lists are read before this check, but only a StudyPlanRecordView can
                    // display them; any other view gets nothing further.
                    if (!(view instanceof StudyPlanRecordView)) {
                        return;
                    }
                    ((StudyPlanRecordView) view).showAllPlans(finishList, unfinishList);
                } else {
                    ToastManager.showToast("计划获取失败" + " code： " + studyAllPlansBean.getCode());
                    ((SavePlanView) view).showErrorView();
                }
            }
        });
    }

    /**
     * Submits realTime seconds of study for planId on exec_date, then may offer to resume the
     * plan. recordLeaveTime is the caller that passes an absence for counting.
     */
    public void checkPlanInfo(final String planId, long realTime, String exec_date, final StudyFragment fragment) {
        ((TodayPlansModel) model).submitTask(planId, realTime, exec_date, new JsonObjCallBack<PlanInfoBean>() {
            @Override
            public void onSuccess(PlanInfoBean response, Request request) {
                handlePlanInfoResult(response, request);
            }

            @Override
            public void onFail(Exception e, Request request) {

            }

            public void handlePlanInfoResult(PlanInfoBean planInfoBean, Request request) {
                // The server's exec_date is compared as a plain string with today formatted in
                // DATE_PATTERN, so both must use the same format.
                String currentTime = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);

                // 离开时弹框
                if (planInfoBean.isSuccess()) {
                    PlanInfoBean.Data data = planInfoBean.getData();
                    if (data != null) {
                        String execDate = data.getExec_date();
                        // The resume prompt appears only when the submitted time belongs to today;
                        // time for an earlier leave date is submitted silently.
                        if (currentTime.equals(execDate)) {
                            int status = data.getStatus();
                            String content = "";
                            // Status 1 selects the "plan completed" wording; any other status
                            // selects the "not completed" wording. Both offer to continue.
                            if (status == 1) {
                                content = "今日计划已完成,是否继续执行";
                            } else {
                                content = "今日计划未完成,是否继续执行";
                            }

                            new CommonDialog.Builder(context)
                                    .setContent(content)
                                    .setOnClicksListener(new CommonDialog.OnClicks() {
                                        @Override
                                        public void onOkClicks(View view) {
                                            // Confirming reopens the tomato timer for the same
                                            // plan through the fragment.
                                            startTomatoTime(planId, fragment);
                                        }

                                        @Override
                                        public void onCancelClicks(View view) {

                                        }
                                    }).show();
                        }
                    }
                    // On any successful reply, including one with null data or another date, the
                    // leave record is reset. A zero LEAVE_TIME then makes recordLeaveTime return
                    // early, so the same absence is not submitted twice.
                    SharedUtil.putLong("LEAVE_TIME", 0L);
                    SharedUtil.putInt("LEAVE_PAST_TIME", 0);
                    SharedUtil.putString("LEAVE_TASK_ID", "");
                }
            }
        });
    }

    /**
     * 展示番茄时间页相应的弹框.
     * <p>
     * 根据不同的状态之间，显示不同的弹框.
     */
    public void handleTomatoState(List<TodayPlansBean.TodayPlanDataBean> dataList, final StudyFragment fragment) {
        // The super-scholar mode is excluded completely; every other mode has its pending task id
        // read from TomatoRecordCache.
        int studyMode = TomatoRecordCache.getRecordInt("STUDY_MODE");
        if (studyMode != StudyPlanFragment.MODE_SUPER_SCHOLAR) {
            String taskId = TomatoRecordCache.getExecRecord(studyMode);
            if (TextUtils.isEmpty(taskId)) {
                return;
            }

            // A bean that holds only the id is used as the search key, so contains and indexOf
            // depend on how TodayPlanDataBean defines equals.
            TodayPlansBean.TodayPlanDataBean planDataBean = new TodayPlansBean.TodayPlanDataBean();
            planDataBean.setId(taskId);
            boolean leftOverTenMinutes = false;
            // In prison-learning mode the first short absence is only counted and recorded. The
            // completion check runs on the next pass or once the absence exceeds ten minutes.
            if (StudyPlanFragment.MODE_PRISON_LEARNING == studyMode) { // 普通番茄时间退出情况

                int exitCode = TomatoRecordCache.getExitCode();
                long leaveTime = SharedUtil.getLong("LEAVE_TIME");
                // 10 * 60 * 1000 = 600000 ms. When LEAVE_TIME is 0 the difference is the whole
                // epoch time, so this is true.
                if (System.currentTimeMillis() - leaveTime > 10 * 60 * 1000) {
                    leftOverTenMinutes = true;
                }

                // Example: exitCode 0 after a 5-minute absence stores exitCode 1, records the
                // leave time and stops. An exitCode above 1 within ten minutes matches neither
                // branch and changes nothing.
                if (exitCode < 1 && !leftOverTenMinutes) {
                    TomatoRecordCache.saveExitCode(++exitCode);
                    recordLeaveTime(fragment, studyMode);
                    return;
                } else if (exitCode == 1 || leftOverTenMinutes) {
                    // The completion dialog or the cancel dialog is shown only for an absence that
                    // started today and a task that is in today's list.
                    if (isLeaveDateToday()) {
                        if (dataList.contains(planDataBean)) {
                            int index = dataList.indexOf(planDataBean);
                            if (index >= 0) {
                                TodayPlansBean.TodayPlanDataBean dataBean = dataList.get(index);
                                // A plan with status 1 gets a "completed" notice with no cancel
                                // button. Pressing OK clears LEAVE_TASK_ID.
                                if (dataBean != null && dataBean.getStatus() == 1) {
                                    // 计划完成
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(dataBean.getTitle())
                                            .append("计划已完成");
                                    new CommonDialog.Builder(context)
                                            .setContent(builder.toString())
                                            .setCancelable(false)
                                            .setCancelVisible(false)
                                            .setOkText("好的")
                                            .setOnClicksListener(new CommonDialog.OnClicks() {
                                                @Override
                                                public void onOkClicks(View view) {
                                                    SharedUtil.putString("LEAVE_TASK_ID", "");
                                                }

                                                @Override
                                                public void onCancelClicks(View view) {

                                                }
                                            }).show();
                                } else {
                                    // Otherwise the cancel dialog shows the title stored under
                                    // LEAVE_PLANT_TITLE, with this presenter as listener.
                                    String taskTitle = SharedUtil.getString("LEAVE_PLANT_TITLE");
                                    TimeCancelDialog.show(fragment.getChildFragmentManager(), taskTitle, this);
                                }
                            }
                        }
                    }
                    // Once this branch is entered, the pending task and the exit counter are
                    // always reset, whether or not a dialog was shown.
                    TomatoRecordCache.saveExecRecord(studyMode, "");
                    TomatoRecordCache.saveExitCode(0);
                }
            } else { // 专注模式退出

                // A non-empty LEAVE_TASK_ID means an absence is pending. The "completed" notice
                // appears only when that task is found with status 1.
                String leaveTaskId = SharedUtil.getString("LEAVE_TASK_ID");
                if (!TextUtils.isEmpty(leaveTaskId)) {
                    int index = dataList.indexOf(planDataBean);
                    if (index >= 0) {
                        TodayPlansBean.TodayPlanDataBean dataBean = dataList.get(index);
                        if (dataBean != null && dataBean.getStatus() == 1) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(dataBean.getTitle())
                                    .append("计划已完成");
                            new CommonDialog.Builder(context)
                                    .setContent(builder.toString())
                                    .setCancelable(false).setCancelVisible(false)
                                    .setOkText("好的")
                                    .setOnClicksListener(new CommonDialog.OnClicks() {
                                        @Override
                                        public void onOkClicks(View view) {
                                            SharedUtil.putString("LEAVE_TASK_ID", "");
                                        }

                                        @Override
                                        public void onCancelClicks(View view) {

                                        }
                                    }).show();
                        }
                    }
                }

                // In these modes the absence is always passed on for counting; recordLeaveTime
                // applies its own zero and 15-minute checks.
                recordLeaveTime(fragment, studyMode);
            }
        }
    }

    /**
     * 生成番茄时间缓存数据.
     */
    private void recordLeaveTime(StudyFragment fragment, int studyMode) {
        // Converts the stored absence into seconds and submits it. Pending state is cleared only
        // when checkPlanInfo gets a successful reply.
        String taskId = SharedUtil.getString("LEAVE_TASK_ID");
        String today = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);
        long leaveTime = SharedUtil.getLong("LEAVE_TIME");
        int leavePastTime = SharedUtil.getInt("LEAVE_PAST_TIME");
        // Seconds away plus seconds already counted. Example: left 12 minutes ago with
        // LEAVE_PAST_TIME 300 gives 720 + 300 = 1020.
        long realTime = (System.currentTimeMillis() - leaveTime) / 1000 + leavePastTime;
        // Nothing is submitted when no leave is recorded or the total is under 900 seconds (15
        // minutes). In the example above, 1020 goes through.
        if (leaveTime == 0 || realTime < 15 * 60) {
            return;
        }

        // 离开的时间是今天,否则是离开的那天
        String exec_date = SharedUtil.getString("LEAVE_DATE");
        // Only an absence that started today is also saved in the local tomato record; an absence
        // from another day is sent to the server with that day's date.
        if (exec_date.equals(today)) {
            TomatoRecordCache.saveTomatoRecord(taskId, (int) realTime, studyMode);
            checkPlanInfo(taskId, realTime, today, fragment);
        } else {
            checkPlanInfo(taskId, realTime, exec_date, fragment);
        }
    }

    /**
     * 上传番茄钟的学习时长.
     */
    public void uploadStudyTime(String tomatoTaskId, String date) {
        ((TodayPlansModel) model).submitTask(tomatoTaskId, 25 * 60L, date, new JsonObjCallBack<PlanInfoBean>() {
            @Override
            public void onSuccess(PlanInfoBean response, Request request) {
                handleUploadResult(response, request);
            }

            @Override
            public void onFail(Exception e, Request request) {

            }

            public void handleUploadResult(PlanInfoBean response, Request request) {
                // The event is posted for any reply that reaches onSuccess, without checking
                // isSuccess. Failures post nothing.
                EventBus.getDefault().post("updateStudyTime");
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Must run for every presenter created, or EventBus keeps a reference to this presenter
        // and its view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onKnow() {

    }

    /**
     * 是否当天离开.
     */
    private boolean isLeaveDateToday() {
        // LEAVE_DATE and today are compared as strings formatted with DATE_PATTERN, as
        // recordLeaveTime also does.
        String leaveDate = SharedUtil.getString("LEAVE_DATE");
        String today = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);

        return leaveDate.equals(today);
    }

    /**
     * 跳转进去番茄时间页.
     */
    private void startTomatoTime(String tomatoTaskId, StudyFragment fragment) {
        Intent intent = new Intent(context, TomatoTimeActivity.class);
        // A null id is sent as an empty string so the extra is always present.
        if (tomatoTaskId == null) {
            tomatoTaskId = "";
        }
        intent.putExtra("TaskId", tomatoTaskId);
        // Starting through the fragment with request code 200 sends the result to the fragment's
        // onActivityResult rather than to the activity.
        fragment.startActivityForResult(intent, 200);
    }

    @Subscribe
    public void onEvent(String event) {
        // Any other string event, such as "updateStudyTime" posted by uploadStudyTime, falls
        // through the switch and is ignored.
        switch (event) {
            case "LOGIN_SUCCESS": // 登录成功
                loadTodayPlans();
                break;
            case "LOGOUT_SUCCESS":
                ((SavePlanView) view).showTodayPlans(new ArrayList<TodayPlansBean.TodayPlanDataBean>(), 0, 0);
                break;
        }
    }
}
