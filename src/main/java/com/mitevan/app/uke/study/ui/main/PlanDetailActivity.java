/*
 * Shows the details of one study plan, identified by the TASK_ID and DATE intent extras, and
 * passes its actions to PlanDetailPresenter. initView() reads the extras and starts the load. The
 * presenter answers through the PlanDetailView methods, which switch between the progress view,
 * the scrolling content and an error view inflated on first use, and finally hand the data to
 * showPlanInfo(). Clicks on the complete, delete, edit and calendar controls go to the presenter,
 * and onPlanUpdated() closes the page. Every close, including the back icon, sets result code 200.
 */
package com.mitevan.app.uke.study.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.adapter.TodayPlansAdapter;
import com.mitevan.app.uke.study.ui.main.presenter.PlanDetailPresenter;
import com.mitevan.app.uke.study.ui.main.view.PlanDetailView;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.widget.YGCustomDrawableTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  页面功能：训练计划信息详情
 */
public class PlanDetailActivity extends BaseMvpActivity implements PlanDetailView{

    public static final String EXTRA_DATE="DATE";
    public static final String EXTRA_TASK_ID="TASK_ID";

    /**
     * Read from the launching intent in initView() and handed back through getDate() and
     * getPlanTaskId().
     */
    private String date;
    private String taskId;
    /**
     * Set from the loaded status in showPlanInfo() and passed to confirmToggleStatus(). It stays
     * false until data has arrived.
     */
    private boolean completed;

    private ScrollView scrollContainer;
    private View progressView;
    private TextView tvPlanTitle;
    private TextView tvStudyTime;
    private TextView tvStudyDays;
    private TextView tvPlanStudyTime;
    private TextView tvNotifyTime;
    private TextView tvLookPlans;
    private ViewStub viewStubError;
    private View errorView;
    private ImageView ivBack;
    private ImageView ivComplete;
    private YGCustomDrawableTextView tvPriority;
    private YGCustomDrawableTextView tvDelAllPlan;
    private YGCustomDrawableTextView tvEditPlan;
    private YGCustomDrawableTextView tvDelCurrentPlan;
    private TodayPlansAdapter.OnEditPlanListener editPlanListener;

    /**
     * createPresenter() passes this activity as both constructor arguments.
     */
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * * 1. 设置状态栏颜色；
     * * 2. findViewById() ;
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.parseColor("#FFEBA7"), 0);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivComplete = (ImageView) findViewById(R.id.iv_complete);
        tvPlanTitle = (TextView) findViewById(R.id.tv_plan_title);
        tvStudyTime = (TextView) findViewById(R.id.tv_study_time);
        tvStudyDays = (TextView) findViewById(R.id.tv_study_days);
        tvLookPlans = (TextView) findViewById(R.id.tv_look_plans);
        tvPlanStudyTime = (TextView) findViewById(R.id.tv_plan_study_time);
        tvNotifyTime = (TextView) findViewById(R.id.tv_notify_time);
        tvPriority = (YGCustomDrawableTextView) findViewById(R.id.tv_priority);
        tvDelAllPlan = (YGCustomDrawableTextView) findViewById(R.id.tv_del_all_plan);
        tvEditPlan = (YGCustomDrawableTextView) findViewById(R.id.tv_edit_plan);
        tvDelCurrentPlan = (YGCustomDrawableTextView) findViewById(R.id.tv_del_current_plan);
        scrollContainer = (ScrollView) findViewById(R.id.sl_container);
        progressView = findViewById(R.id.v_progress);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        ivComplete.setOnClickListener(this);
        tvLookPlans.setOnClickListener(this);
        tvDelAllPlan.setOnClickListener(this);
        tvEditPlan.setOnClickListener(this);
        tvDelCurrentPlan.setOnClickListener(this);
    }

    @Override
    public void initView() {
        Intent intent =getIntent();
        // The extras are read before loadPlanDetail() is called because getDate() and
        // getPlanTaskId() return these fields.
        taskId = intent.getStringExtra(EXTRA_TASK_ID);
        date = intent.getStringExtra(EXTRA_DATE);
        ((PlanDetailPresenter)presenter).loadPlanDetail();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plan_detail;
    }

    @Override
    public void onClicks(View v) {
        // Each control maps to one presenter call. Both delete controls call confirmDeletePlan()
        // with the task id, passing 1 from the delete-all control and 2 from the delete-current
        // control. The complete control passes the current completed flag.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }else if (id == R.id.iv_complete) {
            ((PlanDetailPresenter)presenter).confirmToggleStatus(completed);
        }else if (id == R.id.tv_look_plans) {
            ((PlanDetailPresenter)presenter).showCalendarDialog(getSupportFragmentManager());
        }else if (id == R.id.tv_del_all_plan) {
            ((PlanDetailPresenter)presenter).confirmDeletePlan(1,taskId);
        }else if (id == R.id.tv_edit_plan) {
            ((PlanDetailPresenter)presenter).showAddPlanDialog(getSupportFragmentManager());
        }else if (id == R.id.tv_del_current_plan) {
            ((PlanDetailPresenter)presenter).confirmDeletePlan(2,taskId);
        }

    }


    /**
     * Presenter构造
     */

    protected PlanDetailPresenter createPresenter() {
        return new PlanDetailPresenter(this, this);
    }


    /**
     * PlanDetailView实现方法
     */
    //获取日期
    @Override
    public String getDate() {
        return date;
    }
    //获取任务id
    @Override
    public String getPlanTaskId() {
        return taskId;
    }
    //请求数据前，显示进度
    @Override
    public void showLoading() {
        scrollContainer.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }
    //请求数据失败或数据获取失败
    @Override
    public void showError() {
        // The error stub is inflated and its retry handler attached only on the first failure;
        // later failures only make the same view visible again.
        if(errorView==null){
            viewStubError = (ViewStub) findViewById(R.id.vs_error);
            errorView = viewStubError.inflate();
            View networkErrorTv = errorView.findViewById(R.id.network_error_tv);
            networkErrorTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the view before reloading lets a second failure show it again through
                    // the else branch.
                    errorView.setVisibility(View.GONE);
                    ((PlanDetailPresenter) presenter).loadPlanDetail();
                }
            });
        }else{
            errorView.setVisibility(View.VISIBLE);
        }
    }
    //数据获取成功
    @Override
    public void showContent() {
        scrollContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }
    //操作完成后关闭页面
    @Override
    public void onPlanUpdated(int position) {
        // position is ignored; any update closes the page through finish() below.
        finish();
    }
    @Override
    public void finish() {
        // This is set on every finish, including the back icon and updates, so the caller always
        // receives 200.
        setResult(200);
        super.finish();
    }


    /**
     * 设置数据
     */
    @Override
    public void showPlanInfo(PlanInfoBean.Data data){
        if(data!=null){
            // The date extra is parsed as yyyy-MM-dd, which gives midnight of that day. A plan
            // dated today is therefore before now and keeps the complete icon. Only later dates
            // hide the icon and give the title and study time a 15 dp left padding.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date planDate = sdf.parse(date);
                Date now = new Date();
                if(!planDate.before(now)){
                    ivComplete.setVisibility(View.GONE);
                    tvPlanTitle.setPadding(Utils.dp2px(15.0F),0,0,0);
                    tvStudyTime.setPadding(Utils.dp2px(15.0F),0,0,Utils.dp2px(10.0F));
                }
            } catch (ParseException e) {
                // If parsing fails, the complete icon keeps its layout state and the rest of the
                // data is still shown.
                e.printStackTrace();
            }
            // Only status 1 counts as completed; both the icon and the later toggle request follow
            // this flag.
            completed = data.getStatus() == 1;
            if(completed){
                ivComplete.setImageResource(R.mipmap.timing_coplete_plan_select);
            }else{
                ivComplete.setImageResource(R.mipmap.timing_coplete_plan_no);
            }
            tvPlanTitle.setText(data.getTitle());
            int execDuration = data.getExec_duration();
            // exec_duration is split as seconds: 3725 gives 1 hour and (3725 − 3600) / 60 = 2
            // minutes, shown as 已学习1小时2分钟. Leftover seconds are dropped, and the hour part is left
            // out when it is zero, so 125 gives 已学习2分钟.
            int studiedHours = execDuration/3600;
            int studiedMinutes = (execDuration-studiedHours*3600)/60;
            StringBuilder sbStudyTime= new StringBuilder();
            if(studiedHours>0){
                sbStudyTime.append(studiedHours).append("小时");
            }
            sbStudyTime.append(studiedMinutes).append("分钟");
            sbStudyTime.insert(0,"已学习");
            tvStudyTime.setText(sbStudyTime.toString());
            StringBuilder sbDays = new StringBuilder("学习周期： ").append(data.getDays()).append("天");
            SpannableString daysText = new SpannableString(sbDays);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gray));
            // Each label prefix is six characters: four characters, a full-width colon and a
            // space. Starting the gray span at index 5 therefore colours the space and the value
            // but leaves the label as it is.
            daysText.setSpan(foregroundColorSpan, 5, sbDays.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvStudyDays.setText(daysText);

            int duration = data.getDuration();
            // The planned duration uses the same seconds split; for example, 5400 gives 1 hour and
            // 30 minutes.
            int planHours = duration/3600;
            int planMinutes = (duration-planHours*3600)/60;
            StringBuilder sbPlanStudyTime= new StringBuilder("计划学习： ");
            if(planHours>0){
                sbPlanStudyTime.append(planHours).append("小时");
            }
            sbPlanStudyTime.append(planMinutes).append("分钟");
            SpannableString planStudyTimeText = new SpannableString(sbPlanStudyTime);
            planStudyTimeText.setSpan(foregroundColorSpan, 5, sbPlanStudyTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPlanStudyTime.setText(planStudyTimeText);

            String notify_time= data.getNotify_time();
            // A null or empty notify time is shown as 未设置 rather than leaving the value blank.
            if(TextUtils.isEmpty(notify_time)){
                notify_time="未设置";
            }
            StringBuilder sbNotifyTime = new StringBuilder("提醒时间： ").append(notify_time);
            SpannableString notifyTimeText = new SpannableString(sbNotifyTime);
            notifyTimeText.setSpan(foregroundColorSpan, 5, sbNotifyTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvNotifyTime.setText(notifyTimeText);

            int priority = data.getPriority();
            // A priority of 0 is shown as 未设置, and any other value is shown as its number.
            tvPriority.setText(priority==0?"未设置":priority+"");
        }
    }

}
