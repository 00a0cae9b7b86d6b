/*
 * Common screen actions a presenter can call: show or hide loading, show the empty state, and
 * refresh.
 */
package com.mitevan.yg_basic_lib.mvp;

/**
 * 公共的界面内容，如弹出Loading
 *
 */
public interface IBaseView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void refresh();

}
