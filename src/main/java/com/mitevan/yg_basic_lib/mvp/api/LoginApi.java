/*
 * URL of the login endpoint. Because its path contains login, BaseModel sends it even when no user
 * is signed in.
 */
package com.mitevan.yg_basic_lib.mvp.api;

import com.mitevan.yg_basic_lib.net.API;

public interface LoginApi extends API {

    String LOGIN_URL = "https://api.app.example/user/login";
}
