/*
 * Holds the address requested to load punch-card data.
 */
package com.mitevan.app.uke.study.ui.main.api;

import com.mitevan.yg_basic_lib.net.API;

public interface SignApi extends API {

    String punchCardUrl = "http://api.example/plan/punch_card";

}
