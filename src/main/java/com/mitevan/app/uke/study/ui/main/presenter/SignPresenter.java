/*
 * Backs the punch-card screen: it loads punch data, shares and saves the card image, shows the
 * stored global settings, and opens the login dialog. punchCard reads the cached user before
 * sending its request and asks the view to refresh when the request starts. On reply it shows
 * either the user and the data, or an empty state. The presenter also acts as the share callback,
 * recording a platform code after each successful share. It is the login listener too, so a login
 * reloads the punch data.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.mitevan.app.uke.study.ui.main.bean.SignBean;
import com.mitevan.app.uke.study.ui.main.model.SignModel;
import com.mitevan.app.uke.study.ui.main.view.SignView;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.mvp.model.SaveShareModel;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.SaveImageListener;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UmengThirdManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.YGPermissionManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 签到
 */
public class SignPresenter extends BasePresenter implements LoginDialog.OnLoginListener,
                SaveImageListener {

    /**
     * Expected to be a BaseActivity: share, saveImage and login all cast it, and any other Context
     * throws ClassCastException.
     */
    private Context mContext;
    /**
     * Kept apart from the SignModel that createModel returns; it is used only to report which
     * platform a share went to.
     */
    private SaveShareModel shareModel;

    @Override
    public BaseModel createModel() {
        return createSignModel();
    }

    public SignPresenter(SignView view, Context context) {
        super(view);
        mContext = context;
        shareModel = new SaveShareModel();
    }

    public SignModel createSignModel() {
        return new SignModel();
    }

    /**
     * 获取打卡数据
     */
    public void punchCard() {

        // Read once before the request, so on success the view shows the user cached at call time;
        // this reply does not update it.
        final UserInfoBean.Data userInfo = UserInfoManager.getUserInfo();

        ((SignModel)model).punchCard(new JsonObjCallBack<SignBean>() {
            @Override
            public void onSuccess(SignBean response, Request request) {
                handleSignResult(response, request);
            }

            @Override
            public void onFail(Exception e, Request request) {
                ((SignView) view).showEmpty();

            }

            @Override
            public void before(Request request) {
                // Runs as the request starts, so refresh() always comes before any success or
                // failure handling.
                super.before(request);
                ((SignView) view).refresh();
            }

            public void handleSignResult(SignBean signData, Request request) {

                if (signData.isSuccess()) { // 获取打卡信息成功

                    // 刷新用户信息
                    if (userInfo != null) {
                        ((SignView) view).showUserInfo(userInfo);
                    }

                    // 刷新其他数据
                    ((SignView) view).showPunchCardData(signData.getData());
                }
                else  { // 获取打卡信息失败

                    // 显示数据异常提醒
                    ((SignView) view).showEmpty();
                }
            }
        });
    }

    /**
     * 分享打卡图片到指定平台
     * @param imageBitmap 图片资源（Bitmap类型）
     */
    public void share(final Bitmap imageBitmap) {

        //友盟分享
        UmengThirdManager.share((BaseActivity) mContext, "", "",
                ((SignView) view).getShareData(),
                imageBitmap, true, this);
    }

    /**
     * 保存图片到手机
     */
    @Override
    public void saveImage() {

        // Without camera and storage permission only the permission request is made, and this call
        // returns without saving anything.
        if (!YGPermissionManager.getInstance().isCameraStoragePermissionsOk((BaseActivity) mContext)){
            YGPermissionManager.getInstance().requestCameraStoragePermissions(((BaseActivity) mContext),
                    false);
        }
        else {
            // Nothing is saved here: the string event "saveImage" is posted on the default
            // EventBus, and whatever subscribes to it does the writing.
            EventBus.getDefault().post("saveImage");
        }
    }

    /* --------------------------------------------友盟分享回调 Start----------------------------------------*/

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

        ToastManager.showToast("分享成功");

        // Maps the share platform to a code: the four listed media give 1 to 4, for example
        // WEIXIN_CIRCLE gives 2, and any other platform leaves 0.
        int platform = 0;
        switch (share_media){
            case WEIXIN:
                platform = 1;
                break;
            case WEIXIN_CIRCLE:
                platform = 2;
                break;
            case SINA:
                platform = 3;
                break;
            case QQ:
                platform = 4;
                break;
            default:
                break;
        }

        // Reported for every successful share, using code 0 when the platform is not in the
        // mapping.
        shareModel.saveShare(platform);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {}

    @Override
    public void onCancel(SHARE_MEDIA share_media) {}

    /* --------------------------------------------友盟分享回调 End-----------------------------------------*/

    /**
     * 显示本地设置到程序界面中
     */
    public void showGlobalSettings() {

        // Reads only the locally saved settings and sends no request; a null result leaves the
        // view unchanged.
        GlobalSettingBean.DataBean settingsBean = GlobalSettingManager.getGlobalSetting();

        if(settingsBean != null) {
            ((SignView)view).showGlobalSettings(settingsBean);
        }
    }

    /**
     * 弹出登录弹框
     */
    public void login() {
        // Passes this presenter as the listener, so a successful login leads to onLoginSuccess.
        UserInfoManager.showLoginDialog((BaseActivity) mContext, this);
    }

    /**
     * Login Callback
     */
    @Override
    public void onLoginSuccess() {
        // Repeats the request, which also re-reads the cached user, so the view shows the account
        // that has just logged in.
        punchCard();
    }
}
