/*
 * Holds the endpoint URLs for reading, updating and logging out user data. UserInfoModel uses
 * them.
 */
package com.mitevan.app.mine.api;

import com.mitevan.yg_basic_lib.net.API;

/**
 * 接口管理
 */

public interface UserInfoApi extends API {

    String GET_USER_INFO_URL = "https://api.example/user/get_user_info";

    String UPDATE_USER_INFO_URL = "https://api.example/user/update_user_info";

    String USER_LOGOUT_URL = "https://api.example/user/user_logout";
}
