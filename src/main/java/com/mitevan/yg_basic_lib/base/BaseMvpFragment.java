/*
 * Adds a presenter to BaseFragment, created once when the view is first made and detached from its
 * view each time the view is destroyed.
 */
package com.mitevan.yg_basic_lib.base;

import android.os.Bundle;
import android.view.View;

import com.mitevan.yg_basic_lib.mvp.BasePresenter;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The null check keeps one presenter across view re-creation; it is made before
        // onActivityCreated runs the init hooks.
        if (presenter == null)
            presenter = createPresenter();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract P createPresenter();
}
