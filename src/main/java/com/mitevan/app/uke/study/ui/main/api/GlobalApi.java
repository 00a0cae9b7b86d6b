/*
 * Holds the address requested to load the app's global settings.
 */
package com.mitevan.app.uke.study.ui.main.api;

import com.mitevan.yg_basic_lib.net.API;

public interface GlobalApi extends API {

    String globalSettingsUrl = "http://api.example/operation/get_global_settings";

}
