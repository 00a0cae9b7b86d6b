/*
 * Issues a GET request to the activity endpoint and passes the response to the given callback.
 */
package com.mitevan.app.uke.discover.ui.model;

import com.mitevan.app.uke.discover.ui.api.DiscoverApi;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

public class DiscoverModel extends BaseModel {

    public void requestActivities(AbsCallBack callBack) {
        get(DiscoverApi.ACTIVITY_URL, callBack);
    }
}
