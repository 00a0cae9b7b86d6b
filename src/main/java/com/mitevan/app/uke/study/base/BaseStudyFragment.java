/*
 * Base for study fragments, with empty initData and onClicks so subclasses override only what they
 * use.
 */
package com.mitevan.app.uke.study.base;

import android.view.View;

import com.mitevan.yg_basic_lib.base.BaseFragment;

public abstract class BaseStudyFragment extends BaseFragment {

    @Override
    public void initData() {
    }

    @Override
    public void onClicks(View v) {

    }
}
