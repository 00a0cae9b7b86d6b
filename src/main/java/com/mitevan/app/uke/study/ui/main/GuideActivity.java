/*
 * Full-screen guide that steps through a series of images, advancing one on each tap of the image
 * and closing after the fourth. initView uses the image view looked up in initData, so it relies
 * on initData running first. Closing by the button, by the back key or by tapping past the last
 * image all set result code 100 before finishing.
 */
package com.mitevan.app.uke.study.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;

/**
 *  引导界面，点击图片切换到下一张
 */
public class GuideActivity extends BaseActivity{
    /**
     * Number of the image currently shown; steps 2 to 4 have images below and 5 ends the guide.
     */
    private int currentGuideStep = 1;
    private ImageView guideImageView;

    @Override
    public void initData(Bundle savedInstanceState) {
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#F6E18C"), 125);

        findViewById(R.id.iv_close).setOnClickListener(this);

        guideImageView = (ImageView) findViewById(R.id.iv_guide);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        guideImageView.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_guide_main;
    }

    @Override
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                setResult(100);
                finish();
                break;
            case R.id.iv_guide:
                // Incremented before choosing: the first tap makes it 2 and shows guide image 2,
                // and the fourth tap reaches 5 and finishes.
                currentGuideStep++;
                switch (currentGuideStep) {
                    case 2:
                        guideImageView.setImageResource(R.mipmap.dialog_guide_2);
                        break;
                    case 3:
                        guideImageView.setImageResource(R.mipmap.dialog_guide_3);
                        break;
                    case 4:
                        guideImageView.setImageResource(R.mipmap.dialog_guide_4);
                        break;
                    case 5:
                        // 引导结束
                        setResult(100);
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拦截物理返回键
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same result as the close button; the key event is still passed to
        // the superclass afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(100);
                finish();
                break;
        }
        return super.onKeyDown(keyCode,event);
    }
}
