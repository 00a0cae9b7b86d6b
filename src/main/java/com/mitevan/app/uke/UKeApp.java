/*
 * Application entry that runs the base setup, then initializes local routes and then the
 * third-party SDKs.
 */
package com.mitevan.app.uke;

import com.mitevan.app.uke.manager.LocalManager;
import com.mitevan.yg_basic_lib.BaseApplication;
import com.mitevan.yg_basic_lib.manager.ThirdSDKManager;

public class UKeApp extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalManager.initRoutes();
        ThirdSDKManager.init();
    }
}
