/*
 * Inflates getLayoutId into rootView without attaching it and keeps the host context from
 * onAttach. Once the activity is created, it calls initView with rootView, then initData, then
 * initListener. Clicks go to the abstract onClicks, and IBaseView state calls go to a YGPageView
 * built on first use. findViewById searches only rootView.
 */
package com.mitevan.yg_basic_lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevan.yg_basic_lib.mvp.IBaseView;
import com.mitevan.yg_basic_lib.widget.YGPageView;

/**
 * BaseFragment
 */

public abstract class BaseFragment extends Fragment implements View.OnClickListener, IBaseView {

    public static final String TAG = BaseFragment.class.getSimpleName();
    private YGPageView pageView;

    /**
     * Stays null when getLayoutId returns 0; then onCreateView returns null and initView receives
     * null.
     */
    private View rootView = null;
    protected Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so rootView is already inflated when initView gets it.
        initView(rootView);
        initData();
        initListener();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    public abstract void initData();

    protected abstract void initListener();

    @Override
    public void onClick(View v) {
        onClicks(v);
    }

    public abstract void onClicks(View v);

    private void initPageView() {
        pageView = new YGPageView.Builder()
                .initTargetView(this)
                .build();
    }

    @Override
    public void refresh() {
        // Creates pageView on first use for this and the other state methods.
        if (pageView == null) {
            initPageView();
        }

        pageView.showLoading();
    }

    @Override
    public void showLoading() {
        if (pageView == null) {
            initPageView();
        }

        pageView.showContent();
    }

    @Override
    public void hideLoading() {
        if (pageView == null) {
            initPageView();
        }

        pageView.showEmpty();
    }

    @Override
    public void showEmpty() {
        if (pageView == null) {
            initPageView();
        }

        pageView.showError();
    }

    /**
     * Searches only rootView and returns null before inflation or with no layout; the cast is
     * unchecked, so a wrong T fails with ClassCastException at the caller.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        if (rootView == null)
            return null;
        return (T) rootView.findViewById(id);
    }
}
