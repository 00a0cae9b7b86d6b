/*
 * Lets the user pick one of three study modes, stores the choice in TomatoRecordCache under
 * STUDY_MODE, and highlights the matching row. initData() reads the cached mode and passes it to
 * setMode(), which writes the cache again and repaints the rows. Each mode click calls setMode()
 * with a StudyPlanFragment constant and then dismisses. The explanation row opens
 * ModelExplainActivity and leaves the dialog open. The optional OnChangeModelListener is called
 * from onDismiss(), so it fires on every dismissal, whether or not a mode was tapped.
 */
package com.mitevan.app.uke.study.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.ModelExplainActivity;
import com.mitevan.app.uke.study.ui.main.StudyPlanFragment;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;

/**
 * 学习模式选择弹窗
 */
public class SelectModelDialog extends BaseDialog implements View.OnClickListener{

    private TextView tvSuperScholarMode;
    private TextView tvPrisonLearningMode;
    private TextView tvRecordMode;
    private TextView tvWatchModel;

    /**
     * 回调接口
     */
    private OnChangeModelListener onChangeModelListener;

    /**
     * 显示模式选择弹窗
     */
    public static void show(FragmentManager fragmentManager) {

        String tag = "SelectModel";
        // If a dialog with this tag already exists, no new one is created and the back stack is
        // popped instead.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            SelectModelDialog selectModelDialog = new SelectModelDialog();
            fragmentManager.beginTransaction().add(selectModelDialog, tag).commitAllowingStateLoss();
        } else {
            fragmentManager.popBackStack();
        }

    }

    /**
     * 显示模式选择弹窗
     */
    public static void show(FragmentManager fragmentManager,
                            OnChangeModelListener onChangeModelListener) {

        String tag = "SelectModel";
        if (fragmentManager.findFragmentByTag(tag) == null) {
            SelectModelDialog selectModelDialog = new SelectModelDialog();
            fragmentManager.beginTransaction().add(selectModelDialog, tag).commitAllowingStateLoss();
            // Only a new instance receives the listener; when the tag already exists, the listener
            // passed in is ignored.
            selectModelDialog.setOnChangeModelListener(onChangeModelListener);
        } else {
            fragmentManager.popBackStack();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_model;
    }

    /**
     * initView()
     * findViewById()
     */
    @Override
    public void initView() {
        tvSuperScholarMode = (TextView) findViewById(R.id.tv_super_scholar_mode);
        tvPrisonLearningMode = (TextView) findViewById(R.id.tv_prison_learning_mode);
        tvRecordMode = (TextView) findViewById(R.id.tv_record_mode);
        tvWatchModel = (TextView) findViewById(R.id.tv_watch_model);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void initListener() {
        tvSuperScholarMode.setOnClickListener(this);
        tvPrisonLearningMode.setOnClickListener(this);
        tvRecordMode.setOnClickListener(this);
        tvWatchModel.setOnClickListener(this);
    }

    /**
     * initData()
     * 1. 获取之前选择的模式；
     * 2. 设置当前模式；
     * 3. 设置当前弹窗消失监听事件回调；
     */
    @Override
    public void initData() {

        // setMode() uses the views bound in initView(), so this must run after them. The cached
        // value is written back unchanged.
        int mode = TomatoRecordCache.getRecordInt("STUDY_MODE");
        setMode(mode);
        // Registers this fragment as the dialog's dismiss listener, so that onDismiss() below runs
        // whenever the dialog closes.
        getDialog().setOnDismissListener(this);
    }

    /**
     * 弹窗消失时回调
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every mode click calls setMode() before dismissing, so by the time this callback runs,
        // STUDY_MODE already holds the new choice.
        if (onChangeModelListener != null) {
            onChangeModelListener.onModelSelected();
        }
    }

    /**
     * 设置对应控件的点击事件
     * 1. 选择模式后设置对应选中状态并关闭弹窗；
     * 2. 查看模式说明页面；
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_super_scholar_mode) {
            setMode(StudyPlanFragment.MODE_SUPER_SCHOLAR);
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_prison_learning_mode) {
            setMode(StudyPlanFragment.MODE_PRISON_LEARNING);
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_record_mode) {
            setMode(StudyPlanFragment.MODE_RECORD);
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_watch_model) {
            // This row neither calls setMode() nor dismisses, so the selection and the open dialog
            // are unchanged when the user comes back.
            Intent intent = new Intent(context, ModelExplainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 1. 缓存所选模式；
     * 2. 当前模式背景设置颜色；
     */
    private void setMode(int mode) {

        TomatoRecordCache.putRecord("STUDY_MODE", mode); //缓存值
        // All three rows are reset to white first so that at most one stays highlighted. A mode
        // matching no case leaves all three white, and the watch row is never recoloured.
        tvSuperScholarMode.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        tvPrisonLearningMode.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        tvRecordMode.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        switch (mode) {
            case StudyPlanFragment.MODE_SUPER_SCHOLAR:
                tvSuperScholarMode.setBackgroundColor(ContextCompat.getColor(context, R.color.select_model_bg));
                break;
            case StudyPlanFragment.MODE_PRISON_LEARNING:
                tvPrisonLearningMode.setBackgroundColor(ContextCompat.getColor(context, R.color.select_model_bg));
                break;
            case StudyPlanFragment.MODE_RECORD:
                tvRecordMode.setBackgroundColor(ContextCompat.getColor(context, R.color.select_model_bg));
                break;
            default:
                break;

        }
    }

    /**
     * 弹窗消失回调
     */
    public interface OnChangeModelListener {
        void onModelSelected();
    }

    /**
     * 接口回调
     */
    public void setOnChangeModelListener(OnChangeModelListener onChangeModelListener) {
        this.onChangeModelListener = onChangeModelListener;
    }

}
