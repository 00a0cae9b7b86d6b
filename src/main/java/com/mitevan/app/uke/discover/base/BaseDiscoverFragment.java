/*
 * Base for discover fragments that supplies empty click and data-init handlers for subclasses.
 */
package com.mitevan.app.uke.discover.base;

import android.view.View;

import com.mitevan.yg_basic_lib.base.BaseFragment;

public abstract class BaseDiscoverFragment extends BaseFragment {

    @Override
    public void onClicks(View v) {

    }

    @Override
    public void initData() {

    }
}
