/*
 * Holds the endpoint address for the discover activity list request.
 */
package com.mitevan.app.uke.discover.ui.api;

import com.mitevan.yg_basic_lib.net.API;

public interface DiscoverApi extends API {

    String ACTIVITY_URL = "http://api.example/operation/activity";
}
