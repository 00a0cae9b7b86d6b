/*
 * Gives the app's screens a common startup order. onCreate hides the action bar and tints the
 * status bar for full-screen screens, or lets content lay out under the status bar otherwise. It
 * then sets the layout from getLayoutId, registers the activity with ActivityManager and calls
 * initData, initView and initListener in that order. Resume and pause report page start and end to
 * MobclickAgent and start or stop an optional animated background. Clicks go to the abstract
 * onClicks, and the IBaseView state calls are served by a YGPageView built on first use and
 * dropped in onDestroy.
 */
package com.mitevan.yg_basic_lib.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.mvp.IBaseView;
import com.mitevan.yg_basic_lib.utils.ActivityManager;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.widget.YGPageView;
import com.umeng.analytics.MobclickAgent;

/**
 * BaseActivity
 */

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, IBaseView {

    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Created lazily by initPageView on the first IBaseView call and set back to null in
     * onDestroy.
     */
    protected YGPageView pageView;

    // 动画背景
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏设置
        if (isFullScreen()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            setStatusBarColor();
        } else {
            // Only on Lollipop and later: the content view is laid out as if the status bar were
            // absent, so layouts must leave room for it themselves, as setupAnimatedBackground
            // does with its top padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById(android.R.id.content).setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        // A layout id of 0 skips setContentView, leaving the subclass to set its own content.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        ActivityManager.getInstance().addActivity(this);
        // The hooks run after the layout is set, so initView can look up views; initData still
        // comes first and receives the saved state.
        initData(savedInstanceState);
        initView();
        initListener();
    }

    public abstract void initData(Bundle savedInstanceState);

    public boolean isFullScreen() {
        return false;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    // 单击事件处理方法
    public abstract void onClicks(View v);

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Pairs with onPause, so the background animation runs only while the activity is in the
        // foreground; the isRunning check avoids restarting it.
        if (animationDrawable != null && !animationDrawable.isRunning()) animationDrawable.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        if (animationDrawable != null && animationDrawable.isRunning()) animationDrawable.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityManager.getInstance().finishActivity(this);
        pageView = null;
        animationDrawable = null;
    }

    /**
     * Lets subclasses pass this as the click listener and handle every click in onClicks.
     */
    @Override
    public void onClick(View v) {
        onClicks(v);
    }

    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.theme_color), 0);
    }

    /**
     * Precondition: fullBackground's background must be an AnimationDrawable, or the cast throws
     * ClassCastException; fades are 3000 ms each way.
     */
    protected void setupAnimatedBackground(View fullBackground) {
        animationDrawable = (AnimationDrawable) fullBackground.getBackground();
        animationDrawable.setEnterFadeDuration(3000);
        animationDrawable.setExitFadeDuration(3000);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Falls back to 130 px when the height is unknown, then adds 20: a 63 px status bar gives
        // a top padding of 83, an unknown one 150.
        if (statusBarHeight <= 0) {
            statusBarHeight = 130;
        }
        statusBarHeight += 20;
        fullBackground.setPadding(0, statusBarHeight, 0, 0);
    }

    private void initPageView() {
        pageView = new YGPageView.Builder()
                .initTargetView(this)
                .build();
    }

    @Override
    public void refresh() {
        // Each IBaseView method below creates pageView on demand before switching its state, so
        // none of them depends on an earlier call.
        if (pageView == null) {
            initPageView();
        }

        pageView.showLoading();
    }

    @Override
    public void showLoading() {
        if (pageView == null) {
            initPageView();
        }

        pageView.showContent();
    }

    @Override
    public void hideLoading() {
        if (pageView == null) {
            initPageView();
        }

        pageView.showEmpty();
    }

    @Override
    public void showEmpty() {
        if (pageView == null) {
            initPageView();
        }

        pageView.showError();
    }
}
