/*
 * A two-wheel picker for a study time or a reminder time. Type 0 lists hours 0 to 24 with the "小时"
 * suffix and only 0 or 30 minutes; any other type lists plain numbers 0–24 and 0–59. newInstance
 * stores the type and the starting wheel positions in the arguments. initData reads them and
 * attaches pick listeners that track the current index and label. initListener then fills the
 * lists, puts them on the wheels and restores the starting positions. On complete, the chosen
 * indices and labels go to the listener method that matches the type.
 */
package com.mitevan.app.uke.study.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.widget.picker.ArrayWheelAdapter;
import com.mitevan.yg_basic_lib.widget.picker.OnItemPickListener;
import com.mitevan.yg_basic_lib.widget.picker.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeDialog extends BaseDialog implements View.OnClickListener {

    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_INIT_LEFT_POSITION = "INIT_LEFT_POSITION";
    public static final String KEY_INIT_RIGHT_POSITION = "INIT_RIGHT_POSITION";

    private OnSelectTimeListener timeListener;
    private TextView cancelView, completeView;
    private WheelView leftWheel, rightWheel;
    /**
     * Filled by initListener according to the type; the positions reported to the listener are
     * indices into these lists.
     */
    private final List<String> hours = new ArrayList<>();
    private final List<String> minutes = new ArrayList<>();
    /**
     * The positions are wheel indices, not hour or minute values. For type 0, right position 1
     * means "30分钟".
     */
    private int leftPosition = 0, rightPosition = 0, type;
    /**
     * These labels stay null until initListener sets them from valid positions or the user picks
     * on a wheel.
     */
    private String selectedLeft, selectedRight;

    /**
     * Instances come from newInstance, which always sets the arguments that initData reads. Public,
     * so the fragment manager can recreate the dialog from those arguments.
     */
    @SuppressLint("ValidFragment")
    public SelectTimeDialog() {
    }

    /**
     * 新建SelectTimeDialog
     *
     * @param type            时间选择类型 0:学习时间; 其他:提醒时间
     * @param leftPosition    左表初始化位置
     * @param rightPosition   右表初始化位置
     * @return dialog对象
     */
    public static final SelectTimeDialog newInstance(int type,int leftPosition,int rightPosition) {
        // The values go in the arguments bundle, not in fields, so they survive when the dialog is
        // recreated through the public no-argument constructor.
        SelectTimeDialog dialog = new SelectTimeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE,type);
        bundle.putInt(KEY_INIT_LEFT_POSITION,leftPosition);
        bundle.putInt(KEY_INIT_RIGHT_POSITION,rightPosition);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_plan_select_time;
    }

    @Override
    public void initView() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        completeView = (TextView) findViewById(R.id.tv_complete);
        leftWheel = (WheelView) findViewById(R.id.wv_left);
        rightWheel = (WheelView) findViewById(R.id.wv_right);
    }

    @Override
    public void initData() {
        // getInt returns 0 for a missing key, so a bundle without these keys opens at type 0, at
        // the first hour and minute.
        Bundle bundle = getArguments();
        leftPosition = bundle.getInt(KEY_INIT_LEFT_POSITION);
        rightPosition = bundle.getInt(KEY_INIT_RIGHT_POSITION);
        type = bundle.getInt(KEY_TYPE);

        cancelView.setOnClickListener(this);
        completeView.setOnClickListener(this);

        // Looping is off, so scrolling stops at the first and last entries.
        leftWheel.setCanLoop(false);
        rightWheel.setCanLoop(false);

        leftWheel.setDividerColor(ContextCompat.getColor(context,R.color.common_bg));
        rightWheel.setDividerColor(ContextCompat.getColor(context,R.color.common_bg));

        leftWheel.setOnItemPickListener(new OnItemPickListener() {
            @Override
            public void onItemPicked(int index, Object item) {
                // The index and the label are updated together, so the reported position always
                // matches the reported text.
                updateLeftPosition(index,(String)item);
            }
            private void updateLeftPosition(int index,String item){
                leftPosition = index;
                selectedLeft = item;
            }
        });

        rightWheel.setOnItemPickListener(new OnItemPickListener() {

            @Override
            public void onItemPicked(int index, Object item) {
                updateRightPosition(index,(String)item);
            }

            private void updateRightPosition(int index,String item){
                rightPosition = index;
                selectedRight = item;
            }
        });
    }

    public void setWheelData(List<String> leftItems, List<String> rightItems) {
        // Both lists must be non-empty, or neither wheel changes. The null checks let this run
        // before initView without effect.
        if (null != leftItems && 0 != leftItems.size() && null != rightItems && 0 != rightItems.size()) {
            if (null != leftWheel)
                leftWheel.setAdapter(new ArrayWheelAdapter(leftItems));
            if (null != rightWheel)
                rightWheel.setAdapter(new ArrayWheelAdapter(rightItems));
        }
    }

    @Override
    public void initListener() {
        if (type == 0){
            initChineseItems();
            // The type 0 minute list has only two entries, so a stored position of 5 is changed to
            // 1, the "30分钟" entry. Other positions that are out of range are handled by the bounds
            // check below.
            if (rightPosition == 5){
                rightPosition = 1;
            }
        }else {
            initNumericItems();
        }
        setWheelData(hours, minutes);
        // If either starting position is out of range, neither wheel is moved and both labels stay
        // null until the user picks. For example, type 0 with right position 3 is skipped, because
        // 3 is not less than 2.
        if (leftPosition < hours.size() && rightPosition < minutes.size()){
            leftWheel.setCurrentItem(leftPosition);
            rightWheel.setCurrentItem(rightPosition);
            selectedLeft = hours.get(leftPosition);
            selectedRight = minutes.get(rightPosition);
        }
    }

    /**
     * 初始化数据
     */
    private void initNumericItems(){
        // 25 hour entries, from 0 to 24, so the last hour index is 24.
        for (int i = 0; i < 25; i++){
            hours.add(i + "");
        }
        for (int j = 0; j < 60; j++){
            minutes.add(j + "");
        }
    }

    private void initChineseItems(){
        for (int i = 0; i < 25; i++){
            hours.add(i + "小时");
        }
        // Only two minute choices for the study time: 0 and 30.
        minutes.add("0分钟");
        minutes.add("30分钟");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_complete) {

            // 选中最后一个小时数时,分钟必须为0
            if (timeListener != null){
                if (type == 0){
                    // The last hour allows only minute index 0. For example, "24小时" with "30分钟" is
                    // rejected: a toast appears and the dialog stays open.
                    if (leftPosition == hours.size() - 1
                            && rightPosition != 0){
                        ToastManager.showToast("请选择准确学习时间哦～");
                        return;
                    }
                    timeListener.onStartTimeSelected(leftPosition, rightPosition, selectedLeft, selectedRight);
                }else {
                    if (leftPosition == hours.size() - 1
                            && rightPosition != 0){
                        ToastManager.showToast("请选择准确提醒时间哦～");
                        return;
                    }
                    timeListener.onReminderTimeSelected(leftPosition, rightPosition, selectedLeft, selectedRight);
                }
            }
            // With no listener set, complete just closes the dialog and reports nothing.
            dismiss();
        } else if (view.getId() == R.id.tv_cancel) {
            dismiss();
        }

    }

    /**
     * 设置监听器
     * @param listener OnSelectTimeListener监听器
     */
    public void setOnSelectTimeListener(OnSelectTimeListener listener) {
        timeListener = listener;
    }

   /**
    * onStartTimeSelected is called for type 0 and onReminderTimeSelected for any other type. Both
    * receive wheel indices together with their labels.
    */
   public interface OnSelectTimeListener{
        void onStartTimeSelected(int leftPosition,int rightPosition,String leftValue,String rightValue);
        void onReminderTimeSelected(int leftPosition,int rightPosition,String leftValue,String rightValue);
    }

}
