/*
 * Lazy-loading base for discover fragments that supplies empty click and data-init handlers.
 */
package com.mitevan.app.uke.discover.base;

import android.view.View;

import com.mitevan.yg_basic_lib.base.LazyFragment;

public abstract class BaseLazyDiscoverFragment extends LazyFragment {

    @Override
    public void onClicks(View v) {

    }

    @Override
    public void initData() {

    }
}
