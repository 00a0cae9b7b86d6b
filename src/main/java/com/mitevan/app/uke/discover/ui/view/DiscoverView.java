/*
 * The contract the discover presenter needs from its screen: take the list adapter and supply the
 * view that the page states cover.
 */
package com.mitevan.app.uke.discover.ui.view;

import android.view.View;

import com.mitevan.app.uke.discover.ui.adapter.DiscoverActivityAdapter;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

public interface DiscoverView extends IBaseView {

    void setAdapter(DiscoverActivityAdapter adapter);

    View getTargetView();

}
