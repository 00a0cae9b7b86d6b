/*
 * The contract a presenter follows for attaching and detaching a view over that view's lifetime.
 */
package com.mitevan.yg_basic_lib.mvp;

public interface IBasePresenter<V> {
    void attachView(V view);
    void detachView();
}
