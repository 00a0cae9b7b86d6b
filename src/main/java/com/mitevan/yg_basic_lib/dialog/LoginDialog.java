/*
 * Shows a non-cancelable dialog with WeChat, Sina and QQ buttons and runs a two-stage login. A tap
 * starts third-party authorization through UmengThirdManager, with this dialog as the auth
 * listener. When authorization completes, the platform's data goes to the app server through
 * LoginModel, and the JSON reply decides the outcome. On success it saves the user data and token,
 * posts LOGIN_SUCCESS on EventBus and calls OnLoginListener before closing. The progress dialog is
 * shared across attempts.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.manager.UmengManager;
import com.mitevan.yg_basic_lib.mvp.model.LoginModel;
import com.mitevan.yg_basic_lib.net.response.StringCallBack;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UmengThirdManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.YGLog;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class LoginDialog extends BaseDialog implements View.OnClickListener, UMAuthListener {
    /**
     * String events posted on EventBus's default bus. This class posts only LOGIN_SUCCESS, and
     * only after the server confirms a login.
     */
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public static final String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";

    private TextView wechatLoginText; // 微信登录
    private TextView sinaLoginText; // 新浪登录
    private TextView qqLoginText; // qq登录

    private OnLoginListener onLoginListener;

    /**
     * Created in initListener and used in onComplete, so authorization results must arrive after
     * initListener has run.
     */
    private LoginModel loginModel;
    /**
     * Created lazily by the first request's before hook and reused by later attempts. Every result
     * path dismisses it only while it is showing.
     */
    private CustomProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login;
    }

    @Override
    public void initView() {
        wechatLoginText = (TextView) findViewById(R.id.tv_wechat_login);
        sinaLoginText = (TextView) findViewById(R.id.tv_sina_login);
        qqLoginText = (TextView) findViewById(R.id.tv_qq_login);
    }

    @Override
    public void initData() {
        wechatLoginText.setOnClickListener(this);
        sinaLoginText.setOnClickListener(this);
        qqLoginText.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Blocking both kinds of cancel keeps the user here until a successful login dismisses the
        // dialog.
        getDialog().setCancelable(false);// 不可取消
        getDialog().setCanceledOnTouchOutside(false); // 设置触摸外部，不取消
        loginModel = new LoginModel(); // 登录模块
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view other than the three platform buttons.
        SHARE_MEDIA media = null;

        int id = v.getId();
        if (id == R.id.tv_wechat_login) {
            media = SHARE_MEDIA.WEIXIN;
        } else if (id == R.id.tv_sina_login) {
            media = SHARE_MEDIA.SINA;
        } else if (id == R.id.tv_qq_login) {
            media = SHARE_MEDIA.QQ;
        }

        // A listener must be set before a platform is tapped; without one the tap throws instead
        // of starting authorization.
        if (onLoginListener == null)
            throw new RuntimeException("mOnLoginListener is not null");

        // 友盟第三方登录
        UmengThirdManager.login((BaseActivity) context, media, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); // 去掉白边
        window.setWindowAnimations(R.style.CalendarDialog); // 设置dialog动画

        // Dialog的具体设置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width is 80% of the screen width, truncated to int: on a 1080 px wide screen the dialog
        // is 864 px wide.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onStart(SHARE_MEDIA media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
        YGLog.e("onError: 登录成功");

        // 登录
        loginModel.login(media, map, new StringCallBack() {
            @Override
            public void onSuccess(String result, Request request) {
                handleLoginResult(result, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                // Created once and reused, so repeated attempts do not stack progress dialogs.
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context, "登录中...");
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    ToastManager.showToast("登录失败");
                }
            }

            public void handleLoginResult(String result, Request request) {
                UserInfoBean userInfoBean = JsonUtil.fromJson(result, UserInfoBean.class);
                // Success needs a set listener, a parseable reply and isSuccess true; anything
                // else takes the failure branch.
                if (onLoginListener != null && userInfoBean != null && userInfoBean.isSuccess()) {
                    UserInfoBean.Data data = userInfoBean.getData();

                    // 保存登录数据
                    UserInfoManager.saveUserInfo(JsonUtil.toJson(data));
                    // The token is stored separately from the full data JSON saved just above.
                    UserInfoManager.saveUserToken(data.getUser_token());

                    // 提示
                    ToastManager.showToast("登录成功");

                    // 友盟登录事件
                    UmengManager.onShareEvent(media, String.valueOf(data.getId()));

                    // 发通知
                    EventBus.getDefault().post(LOGIN_SUCCESS);

                    onLoginListener.onLoginSuccess();

                    // This dialog closes together with the progress dialog, so it is dismissed
                    // only if the progress dialog is still showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        dismiss();
                    }

                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // The code toast needs a parsed reply; an unparseable reply closes the
                        // progress dialog without a message.
                        if (userInfoBean != null)
                            ToastManager.showToast("登录失败 code: " + userInfoBean.getCode());
                    }
                }
            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
        // Authorization failed before any server request, so only a toast is shown.
        YGLog.e("onError: 登录失败" + throwable.getMessage());
        ToastManager.showToast("登录失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA media, int action) {
        YGLog.e("onError: 取消登录");
        ToastManager.showToast("取消登录");
    }

    public interface OnLoginListener{
        void onLoginSuccess();
    }

    /**
     * Call before any platform button is tapped, since onClick throws when no listener is set.
     */
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }
}
