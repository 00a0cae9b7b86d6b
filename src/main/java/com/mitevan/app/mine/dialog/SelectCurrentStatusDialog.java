/*
 * A bottom picker dialog for choosing the user's current study status from a fixed list of six
 * options. initListener builds the list and attaches it to the wheel. Each scroll stores the
 * picked index and value through onItemPicked. The Complete button sends the stored pair to the
 * registered callback. Both buttons close the dialog.
 */
package com.mitevan.app.mine.dialog;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.mine.R;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.widget.picker.ArrayWheelAdapter;
import com.mitevan.yg_basic_lib.widget.picker.OnItemPickListener;
import com.mitevan.yg_basic_lib.widget.picker.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择当前状态 Dialog
 *
 */

public class SelectCurrentStatusDialog extends BaseDialog implements View.OnClickListener, OnItemPickListener {

    private WheelView wheelView;
    private TextView cancelView;
    private TextView completeView;

    /**
     * Defaults to index 0, which matches the initial wheel position and the value set in
     * initListener. Without any scroll, Complete sends option 0.
     */
    private int selectedIndex;
    private String selectedValue;

    private List<String> options;

    private OnSelectItemCallback selectCallback;

    public interface OnSelectItemCallback {

        void onSelectItem(List<String> options, int index, String value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_current_status;
    }

    @Override
    public void initView() {
        wheelView = (WheelView) findViewById(R.id.wv_center);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        completeView = (TextView) findViewById(R.id.tv_complete);
    }

    @Override
    public void initData() {
        cancelView.setOnClickListener(this);
        completeView.setOnClickListener(this);

        wheelView.setCanLoop(false);
        wheelView.setDividerColor(ContextCompat.getColor(context, R.color.common_bg));
        wheelView.setCurrentItem(0);
        wheelView.setOnItemPickListener(this);
    }

    @Override
    public void initListener() {
        // The list is rebuilt whenever initListener runs. Positions 0 to 5 are the indices
        // reported to the callback, so reordering them changes what callers receive.
        options = new ArrayList<>();
        options.add("大一");
        options.add("大二");
        options.add("大三");
        options.add("大四");
        options.add("研究生");
        options.add("其他");

        selectedValue = options.get(0);

        // The adapter is attached only if initView has already found the wheel.
        if (wheelView != null) {
            wheelView.setAdapter(new ArrayWheelAdapter<>(options));
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel skips the callback but still falls through to dismiss. With no callback set,
        // Complete just closes.
        if (view.getId() == R.id.tv_complete) {
            if (selectCallback != null) {
                selectCallback.onSelectItem(options, selectedIndex, selectedValue);
            }

        }

        dismiss();
    }

    @Override
    public void onItemPicked(int index, Object item) {
        // Example: scrolling to position 2 stores index 2 and that option's text. A later Complete
        // sends (options, 2, text).
        setSelectedItem(index, (String) item);
    }

    /**
     * Public, so callers can preset the reported selection. It does not move the wheel itself.
     */
    public void setSelectedItem(int selectedIndex, String selectedValue) {
        this.selectedIndex = selectedIndex;
        this.selectedValue = selectedValue;
    }

    /**
     * 设置回调
     *
     * @param callback 回调接口
     */
    public void setOnSelectItemCallback(OnSelectItemCallback callback) {
        this.selectCallback = callback;
    }
}
