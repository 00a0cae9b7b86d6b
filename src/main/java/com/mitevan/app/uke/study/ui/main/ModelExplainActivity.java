/*
 * A full-screen, static explanation screen with a white, light-mode status bar. Its only action is
 * the back icon, which closes it.
 */
package com.mitevan.app.uke.study.ui.main;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;

/**
 * 模块解读
 */

public class ModelExplainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_model_explain;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The status bar is white, and light mode keeps its icons readable on it.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        // The back icon is the only registered click target, and onClicks handles it.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClicks(View v) {
        int viewID = v.getId();
        if (viewID == R.id.iv_back) {
            finish();
        }
    }
}
