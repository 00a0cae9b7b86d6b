/*
 * Adds a presenter from createPresenter to BaseActivity and detaches its view when the activity is
 * destroyed.
 */
package com.mitevan.yg_basic_lib.base;

import android.os.Bundle;

import com.mitevan.yg_basic_lib.mvp.BasePresenter;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, which runs initData, initView and initListener, so those
        // hooks can already use presenter.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract P createPresenter();
}
