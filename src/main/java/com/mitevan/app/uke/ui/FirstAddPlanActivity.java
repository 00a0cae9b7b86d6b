/*
 * Shows a first-launch screen with a gradient title bar and an add-plan button, and moves the user
 * on to the main screen. If the shared-preference flag under ADD_PLAN_FLAG_KEY is already true,
 * onCreate routes straight to "/main/main". Otherwise a click on the button does the same, but
 * tags the route with a from-extra saying the user came from adding a first plan. The flag is
 * written true only when the route arrives, and only then does this activity finish.
 */
package com.mitevan.app.uke.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.route.YGRouteParam;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;

public class FirstAddPlanActivity extends BaseActivity {

    /**
     * Shared-preference key; SplashActivity reads it too to spot a first launch.
     */
    public static final String ADD_PLAN_FLAG_KEY = "SPLASH_ADD_PLAN";

    private View titleView;
    private Button addPlanButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A true flag means the user has passed this screen before, so it is skipped at once.
        if (SharedUtil.getBoolean(ADD_PLAN_FLAG_KEY))
            navigateToMain();
    }

    @Override
    public void initData(Bundle savedInstance) {

        titleView = findViewById(R.id.v_title);
        addPlanButton = (Button) findViewById(R.id.iv_add_plan);
        initPageView();
    }

    @Override
    public void initView() {

        addPlanButton.setOnClickListener(this);
    }

    @Override
    public void initListener() { }

    @Override
    public int getLayoutId() {

        return R.layout.activity_first_add_plan;
    }

    @Override
    public void onClicks(View v) {

        switch (v.getId()) {
            case R.id.iv_add_plan:
                navigateToMain();
                break;
        }
    }

    /**
     * 初始化界面
     */
    private void initPageView() {

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFF7E18C, 0xFFFFFFFF});
        titleView.setBackground(drawable);
        int titleHeightWithoutStatus = StatusBarUtil.getStatusBarHeight(this);
        // A non-positive height is replaced by a fixed 130 px. The top padding is then the height
        // plus 20, so the fallback gives 150 px.
        if (titleHeightWithoutStatus <= 0) titleHeightWithoutStatus = 130;
        titleView.setPadding(0, (titleHeightWithoutStatus + 20), 0, 0);
    }

    /**
     * 跳转到首页
     */
    private void navigateToMain() {

        YGRouteParam param = YGRoute.activityRoute("/main/main");
        // The extra is attached only while the flag is still false, so only the first pass through
        // this screen marks the main screen's launch.
        if (!SharedUtil.getBoolean(ADD_PLAN_FLAG_KEY)) {
            param.withString(MainActivity.EXTRA_FROM, "add_first_plan");
        }
        param.start(this, new YGRoute.NavigateCallback() {
            @Override
            public void onArrival(YGRouteParam param) {
                // The flag is set only on arrival; onLost does nothing, so a lost route leaves the
                // flag false and this screen open.
                SharedUtil.putBoolean(ADD_PLAN_FLAG_KEY, true);
                finish();
            }

            @Override
            public void onLost() { }
        });
    }
}
