/*
 * Keeps the signed-in user's state in shared preferences under three keys: a JSON user record, a
 * cached numeric id and a token. The id is read from its own key first. When that is missing or
 * non-positive, it is taken from the parsed JSON record and written back, so login status follows
 * that id. Clearing resets all three keys.
 */
package com.mitevan.yg_basic_lib.utils;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;

public class UserInfoManager {

    public static int getUserId() {

        int id = SharedUtil.getInt("UserId");

        // Non-positive means no cached id; after clearUserInfo the id is 0 and the JSON is empty,
        // so getUserInfo gives null and 0 is returned.
        if (id <= 0) {
            UserInfoBean.Data data = getUserInfo();
            if (data != null) {
                id = data.getId();
                SharedUtil.putInt("UserId", id);
            }
        }

        return id;
    }

    public static boolean isLoggedIn() {
        return getUserId() > 0;
    }

    public static void saveUserInfo(String jsonString) {
        SharedUtil.putString("UserInfo", jsonString);
    }

    public static void saveUserToken(String token) {
        SharedUtil.putString("UserToken", token);
    }

    public static String getUserToken() {
        return SharedUtil.getString("UserToken");
    }

    public static void clearUserInfo() {
        SharedUtil.putString("UserInfo", "");
        SharedUtil.putInt("UserId", 0);
        SharedUtil.putString("UserToken", "");
    }

    public static UserInfoBean.Data getUserInfo() {

        String json = SharedUtil.getString("UserInfo");
        UserInfoBean.Data data = null;

        // Null or empty JSON skips parsing, so the result is null.
        if (!TextUtils.isEmpty(json)) {
            data = JsonUtil.fromJson(json, UserInfoBean.Data.class);
        }

        return data;
    }

    public static void showLoginDialog(BaseActivity activity, LoginDialog.OnLoginListener listener) {

        FragmentManager manager = activity.getSupportFragmentManager();
        // The tag lookup avoids adding a second dialog while one tagged LOGIN exists; in that case
        // the back stack is popped instead.
        if (manager.findFragmentByTag("LOGIN") == null) {
            LoginDialog loginDialog = new LoginDialog();
            loginDialog.setOnLoginListener(listener);

            manager.beginTransaction()
                    .add(loginDialog, "LOGIN")
                    .commit();
        } else {
            manager.popBackStack();
        }
    }
}
