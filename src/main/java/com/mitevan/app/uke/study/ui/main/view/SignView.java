/*
 * Callbacks for the sign-in/punch-card screen: user info, punch-card counts and global settings
 * flow in. getShareData is the one call that goes the other way, letting the presenter ask the
 * screen for text.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.bean.SignBean;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 签到
 */
public interface SignView extends IBaseView {

    void showUserInfo(UserInfoBean.Data userInfoData);

    void showPunchCardData(SignBean.Data data);

    /**
     * 分享的文字
     */
    String getShareData();

    void showGlobalSettings(GlobalSettingBean.DataBean dataBean);
}
