/*
 * Offers take-photo, choose-from-album and cancel buttons for picking an avatar. Any of the three
 * buttons closes the dialog. Take and choose first notify the optional OnSelectPhoto callback.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.view.View;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;

/**
 * 选择头像
 */
public class SelectAvatarDialog extends BaseDialog implements View.OnClickListener {

    private TextView cancelText;
    private TextView choiceText;
    private TextView takeText;

    private OnSelectPhoto onSelectPhoto;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choice_pic;
    }

    @Override
    public void initView() {
        // initData attaches listeners to these views, so this must run before it.
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        choiceText = (TextView) findViewById(R.id.tv_choice);
        takeText = (TextView) findViewById(R.id.tv_take);
    }

    @Override
    public void initData() {
        cancelText.setOnClickListener(this);
        choiceText.setOnClickListener(this);
        takeText.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel only closes the dialog; the callback is not told.
            dismiss();

        } else if (id == R.id.tv_choice) {
            if (onSelectPhoto != null) {
                onSelectPhoto.onChoosePhoto();
            }
            dismiss();
        } else if (id == R.id.tv_take) {
            if (onSelectPhoto != null) {
                onSelectPhoto.onTakePhoto();
            }
            dismiss();
        }
    }

    public interface OnSelectPhoto {
        void onTakePhoto(); // 拍照

        void onChoosePhoto(); // 相册
    }

    /**
     * A null argument is ignored, so an existing callback cannot be cleared here.
     */
    public void setOnSelectPhoto(OnSelectPhoto onSelectPhoto) {
        if (onSelectPhoto != null) {
            this.onSelectPhoto = onSelectPhoto;
        }
    }
}
