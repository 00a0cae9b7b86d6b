/*
 * Drives the plan detail screen. It loads one plan through TomatoTimeModel, caches it in planData,
 * and turns user actions into edit, status and delete requests. Confirmation dialogs come first,
 * and each result goes back to PlanDetailView, usually as onPlanUpdated. The calendar dialog and
 * the add-plan dialog are prefilled from planData and call back into this presenter, as
 * onPlanDatesSelected and onSend, which send the edits. planData therefore has to be loaded first:
 * until then the date editor opens empty, date saves do nothing and the edit dialog does not open.
 * Edit and delete requests share one lazily created progress dialog.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mitevan.app.uke.study.dialog.AddPlanDialog;
import com.mitevan.app.uke.study.dialog.CalendarDialog;
import com.mitevan.app.uke.study.ui.main.PlanDetailActivity;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.view.PlanDetailView;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.dialog.CommonDialogFragment;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class PlanDetailPresenter extends BasePresenter implements AddPlanDialog.OnSendCallback,
        CalendarDialog.OnSelectPlanDates {

    private Context context;
    /**
     * Created on the first request that shows progress and reused after that; each request shows
     * it in before and dismisses it in after.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Set only when loadPlanDetail succeeds; read by showCalendarDialog, savePlanDates and
     * showAddPlanDialog.
     */
    private PlanInfoBean.Data planData;

    /**
     * Every request method casts model to TomatoTimeModel, so this has to keep returning that
     * type.
     */
    @Override
    public BaseModel createModel() {
        return createTomatoTimeModel();
    }

    public PlanDetailPresenter(PlanDetailView view, Context context) {
        super(view);

        // Also cast to PlanDetailActivity in confirmToggleStatus, so the presenter has to be built
        // with that activity as its context.
        this.context = context;
    }

    public TomatoTimeModel createTomatoTimeModel() {
        return new TomatoTimeModel();
    }

    /**
     * 加载计划详情
     */
    public void loadPlanDetail() {

        ((TomatoTimeModel) model).getPlanInfo(((PlanDetailView) view).getDate(),
                ((PlanDetailView) view).getPlanTaskId(),
                new JsonObjCallBack<PlanInfoBean>() {
                    @Override
                    public void onSuccess(PlanInfoBean result, Request request) {
                        handlePlanInfo(result, request);
                    }

                    @Override
                    public void before(Request request) {
                        ((PlanDetailView) view).showLoading();
                    }

                    @Override
                    public void after(Request request) {
                        ((PlanDetailView) view).showContent();
                    }

                    // A reply that arrives but is not successful is shown as an error with the
                    // server code; planData keeps its old value in that case.
                    public void handlePlanInfo(PlanInfoBean result, Request request) {
                        if (result.isSuccess()) {
                            planData = result.getData();
                            ((PlanDetailView) view).showPlanInfo(planData);
                        } else {
                            ((PlanDetailView) view).showError();
                            ToastManager.showToast("计划获取失败 code: " + result.getCode());
                        }
                    }

                    @Override
                    public void onFail(Exception e, Request request) {
                        ((PlanDetailView) view).showError();
                        ToastManager.showToast("计划获取失败 code: " + e.getMessage());
                    }
                });
    }

    /**
     * status is the new completion value, 0 or 1 as sent by confirmDeletePlan's neighbour
     * confirmToggleStatus. On success the same number is passed to onPlanUpdated. No loading
     * indicator is shown for this request.
     */
    private void updatePlanStatus(final int status) {

        ((TomatoTimeModel) model).updatePlanStatus(((PlanDetailView) view).getDate(),
                ((PlanDetailView) view).getPlanTaskId(),
                status, new JsonObjCallBack<ResponseBaseBean>() {
                    @Override
                    public void onSuccess(ResponseBaseBean result, Request request) {
                        handleResult(result, request);
                    }

                    public void handleResult(ResponseBaseBean result, Request request) {
                        if (result.isSuccess()) {
                            ((PlanDetailView) view).onPlanUpdated(status);
                        } else {
                            ToastManager.showToast("修改失败: " + result.getCode());
                        }
                    }

                    @Override
                    public void onFail(Exception e, Request request) {
                        ToastManager.showToast("修改失败: " + e.getMessage());
                    }
                });
    }

    /**
     * 切换计划的完成状态
     *
     * @param finish 计划当前是否已完成
     */
    public void confirmToggleStatus(boolean finish) {

        // A finished plan can only be set back to 0 (not done); an unfinished one is confirmed and
        // set to 1.
        if (finish) {
            new CommonDialogFragment.Builder((PlanDetailActivity) context)
                    .setContent("确定将计划修改为未完成吗？")
                    .setOnClicksListener(new CommonDialogFragment.OnClicks() {
                        @Override
                        public void onOkClicks(View v) {
                            updatePlanStatus(0);
                        }

                        @Override
                        public void onCancelClicks(View v) {
                        }
                    }).show();

        } else {
            new CommonDialogFragment.Builder((PlanDetailActivity) context)
                    .setContent("确定要提前完成计划吗？")
                    .setOnClicksListener(new CommonDialogFragment.OnClicks() {
                        @Override
                        public void onOkClicks(View v) {
                            updatePlanStatus(1);
                        }

                        @Override
                        public void onCancelClicks(View v) {
                        }
                    }).show();
        }

    }

    /**
     * 编辑时间
     */
    public void showCalendarDialog(FragmentManager fragmentManager) {

        // If planData is still null, the dialog opens with empty arguments.
        Bundle args = new Bundle();
        if (planData != null) {

            String start_date = planData.getStart_date();
            String end_date = planData.getEnd_date();
            // Uses the default locale and time zone, so dates are read as local calendar days.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date startDay = simpleDateFormat.parse(start_date);
                Date endDay = simpleDateFormat.parse(end_date);

                Calendar instance = Calendar.getInstance();
                instance.setTime(startDay);
                com.mitevan.yg_basic_lib.widget.calendar.Calendar startCalendar = new com
                        .mitevan.yg_basic_lib.widget.calendar.Calendar();
                startCalendar.setYear(instance.get(Calendar.YEAR));
                // java.util.Calendar counts months from 0, so 1 is added for the widget's 1-based
                // months; MONTH 2 becomes 3.
                startCalendar.setMonth(instance.get(Calendar.MONTH) + 1);
                startCalendar.setDay(instance.get(Calendar.DAY_OF_MONTH));

                // The same Calendar instance is reused for the end date and then for each excluded
                // date, after the start fields have been copied out.
                instance.setTime(endDay);
                com.mitevan.yg_basic_lib.widget.calendar.Calendar endCalendar = new com
                        .mitevan.yg_basic_lib.widget.calendar.Calendar();

                int year = instance.get(Calendar.YEAR);
                int month = instance.get(Calendar.MONTH) + 1;
                int day = instance.get(Calendar.DAY_OF_MONTH);
                endCalendar.setYear(year);
                endCalendar.setMonth(month);
                endCalendar.setDay(day);

                // Both start and end go in only after both strings parsed, so a bad date never
                // leaves just one of them set.
                args.putSerializable("startDate", startCalendar);
                args.putSerializable("endDate", endCalendar);

                List<String> excludes = planData.getExcludes();

                // cancelDates is added only when the plan has an excludes list.
                if (excludes != null) {

                    List<com.mitevan.yg_basic_lib.widget.calendar.Calendar> cancelDates = new ArrayList<>();

                    for (String cancelDate : excludes) {
                        instance.setTime(simpleDateFormat.parse(cancelDate));
                        int cancelYear = instance.get(Calendar.YEAR);
                        int cancelMonth = instance.get(Calendar.MONTH) + 1;
                        int cancelDay = instance.get(Calendar.DAY_OF_MONTH);

                        com.mitevan.yg_basic_lib.widget.calendar.Calendar calendar = new
                                com.mitevan.yg_basic_lib.widget.calendar
                                        .Calendar();
                        calendar.setYear(cancelYear);
                        calendar.setMonth(cancelMonth);
                        calendar.setDay(cancelDay);

                        cancelDates.add(calendar);
                    }

                    // The cast works because the list is built as an ArrayList, which is
                    // Serializable.
                    args.putSerializable("cancelDates", (Serializable) cancelDates);
                }

            } catch (ParseException e) {
                // A parse error here keeps whatever was put before it. For example, a bad excluded
                // date leaves startDate and endDate set but no cancelDates, and the dialog still
                // opens.
                e.printStackTrace();
            }
        }

        CalendarDialog calendarDialog = new CalendarDialog();
        calendarDialog.setPlanDatesListener(this);
        calendarDialog.setArguments(args);
        calendarDialog.show(fragmentManager, "CalendarDialog");
    }

    /**
     * selectedDates is not used; only the range and the cancelled days are saved.
     */
    @Override
    public void onPlanDatesSelected(com.mitevan.yg_basic_lib.widget.calendar.Calendar startDate,
                                  com.mitevan.yg_basic_lib.widget.calendar.Calendar endDate,
                                  List<com.mitevan.yg_basic_lib.widget.calendar.Calendar> selectedDates,
                                  List<com.mitevan.yg_basic_lib.widget.calendar.Calendar> cancelDates) {
        savePlanDates(startDate, endDate, cancelDates);
    }

    private void savePlanDates(com.mitevan.yg_basic_lib.widget.calendar.Calendar startDate,
                           com.mitevan.yg_basic_lib.widget.calendar.Calendar endDate,
                           List<com.mitevan.yg_basic_lib.widget.calendar.Calendar> deleteDate) {

        // No request is sent before planData is loaded, because the other edit fields are copied
        // from it.
        if (planData != null) {

            // The title, notify time and duration are resent unchanged from planData, so the edit
            // keeps them while the dates change.
            RequestParams querys = new RequestParams();
            querys.put("title", planData.getTitle());
            querys.put("notify_time", planData.getNotify_time());
            querys.put("duration", String.valueOf(planData.getDuration()));
            querys.put("start_date", startDate.toString());
            querys.put("end_date", endDate.toString());

            // Cancelled days are sent as one JSON array of the widget dates' string forms under
            // del_date.
            List<String> jsonList = new ArrayList<>();
            for (com.mitevan.yg_basic_lib.widget.calendar.Calendar del : deleteDate) {
                jsonList.add(del.toString());
            }

            querys.put("del_date", JsonUtil.toJson(jsonList));
            querys.put("task_id", planData.getId());

            ((TomatoTimeModel) model).editPlan(querys, new JsonObjCallBack<ResponseBaseBean>() {
                @Override
                public void onSuccess(ResponseBaseBean result, Request request) {
                    handleResult(result, request);
                }

                @Override
                public void before(Request request) {
                    if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(context, "");
                    }
                    progressDialog.show();
                }

                @Override
                public void after(Request request) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                public void handleResult(ResponseBaseBean result, Request request) {
                    // Success reports onPlanUpdated with 0, the same value deletes and dialog
                    // edits use.
                    if (result.isSuccess()) {
                        ToastManager.showToast("更新成功");
                        ((PlanDetailView) view).onPlanUpdated(0);
                    } else {
                        ToastManager.showToast("更新失败 code: " + result.getCode());
                    }
                }

                @Override
                public void onFail(Exception e, Request request) {
                    ToastManager.showToast("更新失败 code: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Kept so the onShowing listener can fill the dialog that show returned.
     */
    private AddPlanDialog addPlanDialog;

    public void showAddPlanDialog(FragmentManager fragmentManager) {

        // Does nothing before the plan is loaded, since the form is filled from planData.
        if (planData != null) {
            addPlanDialog = AddPlanDialog.show(fragmentManager, this);

            if (addPlanDialog != null) {
                // The form is filled when the dialog starts showing, copying planData into a
                // TodayPlanDataBean.
                addPlanDialog.setOnShowingListener(new BaseDialog.OnShowingListener() {
                    @Override
                    public void onShowing() {

                        TodayPlansBean.TodayPlanDataBean dataBean = new TodayPlansBean
                                .TodayPlanDataBean();
                        dataBean.setId(planData.getId());
                        dataBean.setStart_date(planData.getStart_date());
                        dataBean.setEnd_date(planData.getEnd_date());
                        // The duration is stored as a String in this bean.
                        dataBean.setDuration(String.valueOf(planData.getDuration()));
                        dataBean.setExcludes(planData.getExcludes());
                        dataBean.setPriority(planData.getPriority());
                        dataBean.setNotify_time(planData.getNotify_time());
                        dataBean.setStatus(planData.getStatus());
                        dataBean.setTitle(planData.getTitle());
                        // The plan's day count is carried over as date_num.
                        dataBean.setDate_num(planData.getDays());
                        addPlanDialog.fillFromPlan(dataBean);
                    }
                });
            }
        }
    }

    /**
     * type 1 only changes the dialog title to the long-term plan wording; the warning text and the
     * type passed on to deletePlan are used for every type.
     */
    public void confirmDeletePlan(final int type, final String removeTaskId) {

        String textStr;
        if (type == 1) {
            textStr = "确定要删除该长时期计划？";
        } else {
            textStr = "确定要移除该计划？";
        }

        new CommonDialog.Builder(context)
                .setCancelable(true)
                .setCancelText("取消")
                .setOkText("确认")
                .setTitle(textStr)
                .setContent("删除后,该长期计划下的学习时长也会删除")
                .setContentStyle("#FF364F", 12)
                .setOnClicks(new CommonDialog.OnClicks() {
                    @Override
                    public void onOkClicks(View view) {
                        // Cancelling does nothing; only OK sends the delete request.
                        deletePlan(type, removeTaskId);
                    }

                    @Override
                    public void onCancelClicks(View view) {
                    }
                })
                .show();
    }

    /**
     * type is the deletion type and taskId the task id from confirmDeletePlan. The plan date comes
     * from the view.
     */
    public void deletePlan(int type, String taskId) {

        ((TomatoTimeModel) model).deletePlan(((PlanDetailView) view).getDate(), type, taskId, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(ResponseBaseBean result, Request request) {
                handleResult(result, request);
            }

            @Override
            public void before(Request request) {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context, "");
                }
                progressDialog.show();
            }

            @Override
            public void after(Request request) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            public void handleResult(ResponseBaseBean result, Request request) {
                // On success the view gets onPlanUpdated(0) after the toast, as with the other
                // edits.
                if (result.isSuccess()) {
                    ToastManager.showToast("删除成功");
                    ((PlanDetailView) view).onPlanUpdated(0);
                } else {
                    ToastManager.showToast("删除失败 code: " + result.getCode());
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("删除失败 code: " + e.getMessage());
            }
        });
    }

    /**
     * planId is stored as task_id in the dialog's params. If params is null the put is skipped,
     * but editPlan is still called with null.
     */
    @Override
    public void onSend(RequestParams params, String planId) {
        if (params != null) {
            params.put("task_id", planId);
        }
        ((TomatoTimeModel) model).editPlan(params, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(ResponseBaseBean result, Request request) {
                handleResult(result, request);
            }

            @Override
            public void before(Request request) {
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context, "");
                }
                progressDialog.show();
            }

            @Override
            public void after(Request request) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            // The outcome is handled like savePlanDates: a success toast and onPlanUpdated(0), or
            // a toast with the server code.
            public void handleResult(ResponseBaseBean result, Request request) {
                if (result.isSuccess()) {
                    ToastManager.showToast("编辑成功");
                    ((PlanDetailView) view).onPlanUpdated(0);
                } else {
                    ToastManager.showToast("编辑失败 code: " + result.getCode());
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("编辑失败 code: " + e.getMessage());
            }
        });
    }
}
