/*
 * Presenter between the user data screens and UserInfoModel. It loads, updates and logs out the
 * user, keeps UserInfoManager's cached JSON in step with successful responses, and reports results
 * back through UserInfoView methods. The logout outcome goes to the view only if the view
 * implements UserInfoWithLogoutView. It also opens the login dialog, acting as its own login
 * listener so that a successful login triggers a fresh fetch. The Context passed in must be a
 * BaseActivity, because requestLogin casts it.
 */
package com.mitevan.app.mine.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.mitevan.app.mine.model.UserInfoModel;
import com.mitevan.app.mine.view.UserInfoView;
import com.mitevan.app.mine.view.UserInfoWithLogoutView;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 用户信息 Presenter
 */

public class UserInfoPresenter extends BasePresenter implements LoginDialog.OnLoginListener {

    /**
     * Used both to host the progress dialog and as the activity for the login dialog.
     */
    private Context context;
    /**
     * Created lazily on the first logout request and reused after that.
     */
    private CustomProgressDialog progressDialog;

    public UserInfoPresenter(Context context, UserInfoView view) {
        super(view);
        this.context = context;
    }

    @Override
    public UserInfoModel createModel() {
        return new UserInfoModel();
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo() {
        ((UserInfoModel) model).getUserInfo(new JsonObjCallBack<UserInfoBean>() {
            // Server success is judged in handleUserInfo. A non-success code is reported to the
            // view as empty, the same as a network failure.
            @Override
            public void onSuccess(UserInfoBean userInfoBean, Request request) {
                handleUserInfo(userInfoBean, request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                ((UserInfoView) view).refresh();
            }

            @Override
            public void after(Request request) {
                super.after(request);
                ((UserInfoView) view).showLoading();
            }

            @Override
            public void onFail(Exception e, Request request) {
                ((UserInfoView) view).showEmpty();
            }

            public void handleUserInfo(UserInfoBean bean, Request request) {
                if (bean.isSuccess()) {
                    UserInfoBean.Data userInfo = bean.getData();
                    // The cache is written before the view is updated, so a screen reading
                    // UserInfoManager afterwards, such as MineActivity in onResume, sees the new
                    // data.
                    UserInfoManager.saveUserInfo(JsonUtil.toJson(userInfo));
                    ((UserInfoView) view).showUserInfo(userInfo);

                } else {
                    ((UserInfoView) view).showEmpty();
                }
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param nickname 昵称
     * @param avatar   头像
     * @param sign     签名
     * @param target   目标
     * @param grade    年级
     */
    public void updateUserInfo(String nickname, String avatar, String sign,
                               String target, int grade) {
        // Only non-empty fields are sent, so blank arguments leave those values unchanged on the
        // server. Example: ("", "a.png", null, "", 0) sends only avatar=a.png, and grade is sent
        // only when it is above 0.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(avatar)) {
            params.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        if (!TextUtils.isEmpty(target)) {
            params.put("target", target);
        }
        if (grade > 0) {
            params.put("grade", grade);
        }

        ((UserInfoModel) model).updateUserInfo(params, new JsonObjCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean, Request request) {
                handleUpdate(userInfoBean, request);
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast(e.getMessage());
            }

            // On success, the new data is posted on EventBus for other listeners, cached and
            // shown, in that order. On failure, the server code is shown in a toast and nothing
            // else changes.
            public void handleUpdate(UserInfoBean bean, Request request) {
                if (bean.isSuccess()) {
                    ToastManager.showToast("更新成功");
                    UserInfoBean.Data userInfo = bean.getData();
                    EventBus.getDefault().post(userInfo);
                    UserInfoManager.saveUserInfo(JsonUtil.toJson(userInfo));
                    ((UserInfoView) view).showUserInfo(userInfo);

                } else {
                    ToastManager.showToast("更新失败 code: " + bean.getCode());
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        ((UserInfoModel) model).logout(new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(ResponseBaseBean responseBaseBean, Request request) {
                handleLogout(responseBaseBean, request);
            }

            @Override
            public void before(Request request) {
                // The progress dialog is covered by the before and after hooks around the request,
                // so it is shown at the start of the request and dismissed when it ends. The
                // isShowing checks keep repeated calls from stacking dialogs.
                super.before(request);
                // 出现加载动画
                if (progressDialog == null) {
                    progressDialog = new CustomProgressDialog(context, "");
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void after(Request request) {
                super.after(request);
                // 加载动画消失
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // A failed logout request shows the failure, and local state stays logged in.
            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("退出失败");
            }

            public void handleLogout(ResponseBaseBean bean, Request request) {
                if (bean.isSuccess()) {
                    // Views without logout handling still get the server logout, but nothing local
                    // changes.
                    if (view instanceof UserInfoWithLogoutView) {
                        ((UserInfoWithLogoutView) view).logout();
                    }
                } else {
                    ToastManager.showToast("退出失败");
                }
            }
        });
    }

    /**
     * 显示登录 Dialog
     */
    public void showLoginDialog() {
        // Passing this presenter as the listener means onLoginSuccess below refetches the user
        // data.
        requestLogin(UserInfoPresenter.this);

    }

    /**
     * 登录后的回调
     *
     * @param listener 回调接口
     */
    public void requestLogin(LoginDialog.OnLoginListener listener) {
        // Casting context to BaseActivity fails at runtime if the presenter was built with any
        // other Context.
        UserInfoManager.showLoginDialog((BaseActivity) context, listener);
    }

    @Override
    public void onLoginSuccess() {
        fetchUserInfo();

    }
}
