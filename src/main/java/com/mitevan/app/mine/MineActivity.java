/*
 * Shows the user's own page, with the avatar, the nickname and entries for the study plan, profile
 * editing and logout, and switches between a logged-in and a logged-out layout. onResume reads the
 * login state and the cached user data from UserInfoManager, while UserInfoPresenter loads user
 * data and reports back through showUserInfo and logout. onClicks handles each tap by view id.
 * Actions that need a login either prompt for one through the presenter or do nothing. Logout runs
 * as a chain: a confirm dialog, then third-party authorization removal, then the server logout,
 * then local clearing.
 */
package com.mitevan.app.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.mine.presenter.UserInfoPresenter;
import com.mitevan.app.mine.view.UserInfoWithLogoutView;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UmengThirdManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的页面
 */

public class MineActivity extends BaseMvpActivity implements UserInfoWithLogoutView {

    private ImageView backButton;// 返回按钮
    private TextView studyPlanView;// 备考计划
    private TextView editInfoView;// 编辑资料
    private TextView logoutView;// 退出按钮
    private ImageView avatarView;// 头像
    private TextView nicknameView;// 昵称

    /**
     * Set only by showUserInfo and passed unchanged to BasicInfoActivity. It stays null until user
     * data has been shown on this screen.
     */
    private UserInfoBean.Data userInfo;// 用户信息

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine;
    }

    /**
     * Presenter creation goes through createUserInfoPresenter so a subclass can supply its own
     * UserInfoPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        // createUserInfoPresenter builds the presenter with this activity as both its Context and
        // its view, so presenter callbacks land in showUserInfo and logout below.
        return createUserInfoPresenter();
    }

    /**
     * The listeners rely on the views already being looked up in initData. Every listener routes
     * taps into onClicks.
     */
    @Override
    public void initView() {
        backButton.setOnClickListener(this);
        studyPlanView.setOnClickListener(this);
        editInfoView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Gives the status bar the screen's header colour. setLightMode then darkens the status
        // bar icons so they stay readable on the light colour.
        StatusBarUtil.setColor(this, Color.parseColor("#FCE89A"), 0);
        StatusBarUtil.setLightMode(this);

        backButton = findViewById(R.id.iv_back);
        studyPlanView = findViewById(R.id.tv_study_plan);
        editInfoView = findViewById(R.id.tv_edit_basic_info);
        avatarView = findViewById(R.id.iv_mine_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        logoutView = findViewById(R.id.tv_logout);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so changes made elsewhere, such as a login or a profile edit,
        // show up on return. The logged-in branch redraws fields only when cached data exists.
        // Otherwise only the buttons are shown.
        if (UserInfoManager.isLoggedIn()) {
            logoutView.setVisibility(View.VISIBLE);
            editInfoView.setVisibility(View.VISIBLE);
            nicknameView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            UserInfoBean.Data userInfoBean = UserInfoManager.getUserInfo();
            if (userInfoBean != null) {
                showUserInfo(userInfoBean);
            }
        } else {
            showLoggedOutState();
        }
    }

    @Override
    public void onClicks(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) { // 返回
            finish();

        } else if (id == R.id.tv_study_plan) { // 备考计划
            // 登录拦截
            if (UserInfoManager.isLoggedIn()) {
                YGRoute.activityRoute("/study/studyPlanRecord").start(this);
            } else {
                ((UserInfoPresenter) presenter).requestLogin(new LoginDialog.OnLoginListener() {

                    // After a login from the prompt, the user data is refreshed and the study plan
                    // page still opens. This fetch does not wait for the server reply before
                    // routing.
                    @Override
                    public void onLoginSuccess() {
                        ((UserInfoPresenter) presenter).fetchUserInfo();
                        YGRoute.activityRoute("/study/studyPlanRecord").start(MineActivity.this);
                    }
                });

            }

        } else if (id == R.id.tv_edit_basic_info || id == R.id.iv_mine_avatar) { // 编辑资料
            // Logged-out users get no reaction here. The nickname tap is the path to logging in.
            if (UserInfoManager.isLoggedIn()) {
                Intent intent = new Intent(this, BasicInfoActivity.class);
                intent.putExtra("UserInfo", userInfo);
                startActivity(intent);
            }

        } else if (id == R.id.tv_logout) { // 退出登录
            // Nothing is logged out until the user confirms. Cancel only closes the dialog.
            new CommonDialog.Builder(this)
                    .setContent("确定退出吗")
                    .setOnClicksListener(new CommonDialog.OnClicks() {
                        @Override
                        public void onOkClicks(View v) {
                            // Only onComplete continues to the server logout. An error or a cancel
                            // from the authorization removal leaves the user logged in with no
                            // message.
                            UmengThirdManager.deleteOauth(MineActivity.this, new UMAuthListener() {
                                @Override
                                public void onStart(SHARE_MEDIA platform) {
                                }

                                @Override
                                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                    ((UserInfoPresenter) presenter).logout();
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform, int action) {
                                }
                            });
                        }

                        @Override
                        public void onCancelClicks(View v) {
                        }

                    }).show();

        } else if (id == R.id.tv_nickname) { // 昵称上登录
            // When logged in, tapping the nickname does nothing. When logged out, it opens the
            // login dialog, and after a successful login the presenter itself fetches the user
            // data.
            if (!UserInfoManager.isLoggedIn()) {
                ((UserInfoPresenter) presenter).showLoginDialog();
            }

        }
    }

    // 初始化 Presenter
    protected UserInfoPresenter createUserInfoPresenter() {
        // Subclasses can override this to supply a different UserInfoPresenter.
        return new UserInfoPresenter(this, this);
    }

    @Override
    public void showUserInfo(UserInfoBean.Data userInfoBean) {
        // A null result from the presenter is treated as logged out, so the screen falls back to
        // the placeholder layout.
        if (userInfoBean != null) {
            logoutView.setVisibility(View.VISIBLE);
            editInfoView.setVisibility(View.VISIBLE);
            userInfo = userInfoBean;
            nicknameView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            nicknameView.setText(userInfoBean.getNickname());
            ImageManager.getInstance().loadImage(this, userInfoBean.getAvatar(), avatarView,
                    R.mipmap.default_header_img, R.mipmap.default_header_img);

        } else {
            showLoggedOutState();
        }
    }

    /**
     * Hides the logged-in actions and restores the placeholder nickname, avatar and background. It
     * changes only the UI, not the stored login state.
     */
    private void showLoggedOutState() {
        logoutView.setVisibility(View.GONE);
        editInfoView.setVisibility(View.GONE);
        nicknameView.setText("未 登 录");
        avatarView.setImageResource(R.mipmap.default_header_img);
        nicknameView.setBackgroundResource(R.drawable.shape_un_login_nick_bg);
    }

    /**
     * Called by the presenter only after the server accepts the logout. It tells other screens
     * through EventBus, drops the cached user data and resets this screen.
     */
    @Override
    public void logout() {
        // 退出成功
        EventBus.getDefault().post("LOGOUT_SUCCESS");

        // 清除用户信息
        UserInfoManager.clearUserInfo();
        showLoggedOutState();
        MobclickAgent.onProfileSignOff();
        ToastManager.showToast("退出成功");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs activity results forwarded here so its authorization flows, such as
        // deleteOauth, can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
