/*
 * URL of the share endpoint. Requests to it are sent only while a user is logged in.
 */
package com.mitevan.yg_basic_lib.mvp.api;

import com.mitevan.yg_basic_lib.net.API;

public interface CommonApi extends API {
    String SHARE_URL = "https://api.app.example/plan/share";
}
