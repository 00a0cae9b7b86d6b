/*
 * View contract for screens that receive and display a user's info data.
 */
package com.mitevan.app.mine.view;

import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

public interface UserInfoView extends IBaseView {
    void showUserInfo(UserInfoBean.Data data);
}
