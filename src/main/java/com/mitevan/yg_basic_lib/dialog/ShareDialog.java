/*
 * Lists WeChat, WeChat Moments, Sina, QQ, save and cancel entries. Each resume decides from
 * SharedUtil's isShowSave flag whether the save entry appears. A tap on any entry maps it to a
 * SHARE_MEDIA value for the optional OnClickCallback and then closes the dialog. Cancel closes it
 * without a callback.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.view.View;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private TextView wechatText;
    private TextView circleText;
    private TextView sinaText;
    private TextView qqText;
    private TextView saveText;
    private TextView cancelText;

    private OnClickCallback onClickCallback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void initView() {
        // initData attaches listeners to these views, so this must run before it.
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        circleText = (TextView) findViewById(R.id.tv_circle);
        sinaText = (TextView) findViewById(R.id.tv_sina);
        qqText = (TextView) findViewById(R.id.tv_qq);
        saveText = (TextView) findViewById(R.id.tv_save);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    public void initData() {
        cancelText.setOnClickListener(this);
        circleText.setOnClickListener(this);
        sinaText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        wechatText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once, so a changed flag takes effect the next time the
        // dialog is shown.
        boolean isShowSave = SharedUtil.getBoolean("isShowSave");
        if (isShowSave) {
            saveText.setVisibility(View.VISIBLE);
        } else {
            saveText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wechat) {
            if (onClickCallback != null) {
                onClickCallback.onShare(SHARE_MEDIA.WEIXIN);
            }

        } else if (id == R.id.tv_circle) {
            if (onClickCallback != null) {
                onClickCallback.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }

        } else if (id == R.id.tv_sina) {
            if (onClickCallback != null) {
                onClickCallback.onShare(SHARE_MEDIA.SINA);
            }

        } else if (id == R.id.tv_qq) {
            if (onClickCallback != null) {
                onClickCallback.onShare(SHARE_MEDIA.QQ);
            }

        } else if (id == R.id.tv_save) {
            if (onClickCallback != null) {
                // The save entry reaches the callback as DINGTALK, so a callback receiving that
                // value is handling the save entry.
                onClickCallback.onShare(SHARE_MEDIA.DINGTALK);
            }

        }
        // Runs for every tap, including cancel and taps made with no callback set.
        dismiss();
    }

    public interface OnClickCallback {
        void onShare(SHARE_MEDIA media);
    }

    /**
     * Unlike the other dialogs' setters, this one accepts null, which clears the callback so taps
     * only close the dialog.
     */
    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }
}
