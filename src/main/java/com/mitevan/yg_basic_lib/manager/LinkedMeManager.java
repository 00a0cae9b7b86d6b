/*
 * Sets up the LinkedME deep-link SDK with the app context, defers link handling, and names
 * MiddleActivity as the screen that receives link data.
 */
package com.mitevan.yg_basic_lib.manager;

import com.mitevan.yg_basic_lib.ui.MiddleActivity;
import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.microquation.linkedme.android.LinkedME;

/**
 * LinkedME管理类
 */
public class LinkedMeManager {

    public static void initLinkedMe() {
        LinkedME.getInstance(ContextUtil.getContext());
        // UriSchemeProcessActivity switches this to true when its task is brought to the front.
        LinkedME.getInstance().setImmediate(false);
        // MiddleActivity receives the deep link data
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
    }
}
