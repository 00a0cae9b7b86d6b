/*
 * Delays loadData until the fragment is both visible to the user and past onActivityCreated, and
 * runs it only once. Afterwards it reports visibility changes through onVisible and onInvisible.
 * Whichever of setUserVisibleHint(true) or onActivityCreated comes last triggers the load; if the
 * hint is never set to true, loadData never runs.
 */
package com.mitevan.yg_basic_lib.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

/**
 * LazyFragment
 */

public abstract class LazyFragment extends BaseFragment {

    protected boolean isVisibleToUser= false;

    private boolean isFirstLoad = true;
    private boolean isViewCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        // Example: the hint is true before the view exists, so lazyLoad does nothing;
        // onActivityCreated then loads and calls onVisible. A later false calls onInvisible, and a
        // later true calls only onVisible.
        if (isVisibleToUser) {
            lazyLoad();
        } else if (!isFirstLoad) {
            // Reached only after the first load, so onInvisible never comes before loadData.
            onInvisible();
        }
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isViewCreated = true;

        lazyLoad();
    }

    protected abstract void loadData();

    /**
     * 加载数据
     */
    private void lazyLoad() {
        // 执行加载数据的条件：用户可见，并且是首次加载数据，并且视图已经生成
        if (isVisibleToUser && isViewCreated && isFirstLoad) {
            loadData();

            // 加载数据只执行一次
            isFirstLoad = false;
        }

        // 可见回调
        if (!isFirstLoad && isVisibleToUser) {
            // Once loaded, every lazyLoad call while visible reaches onVisible, including the one
            // that performed the first load.
            onVisible();
        }
    }

    /**
     * 对用户可见时调用该方法
     */
    protected void onVisible() {
    }

    /**
     * 对用户不可见时调用该方法
     */
    protected void onInvisible() {
    }

    /**
     * Empty default so lazy subclasses need not implement initListener.
     */
    @Override
    protected void initListener() {
    }
}
