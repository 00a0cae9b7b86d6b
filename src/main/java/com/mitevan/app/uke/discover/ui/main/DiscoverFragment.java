/*
 * Shows the discover activity list. initData configures the list and creates the presenter,
 * initListener asks it to load activities, and the presenter supplies the adapter through
 * setAdapter. MainActivity calls refreshData each time this tab is shown again.
 */
package com.mitevan.app.uke.discover.ui.main;

import android.view.View;

import com.mitevan.app.uke.discover.R;
import com.mitevan.app.uke.discover.base.BaseDiscoverFragment;
import com.mitevan.app.uke.discover.ui.adapter.DiscoverActivityAdapter;
import com.mitevan.app.uke.discover.ui.presenter.DiscoverPresenter;
import com.mitevan.app.uke.discover.ui.view.DiscoverView;
import com.mitevan.yg_basic_lib.widget.YGListView;

public class DiscoverFragment extends BaseDiscoverFragment implements DiscoverView {

    private DiscoverPresenter presenter;
    private YGListView listView;
    private View container;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initView(View rootView) {
        container = findViewById(R.id.ll_container);
        listView = (YGListView) findViewById(R.id.lv_activity);
    }

    @Override
    public void onClicks(View v) {
        super.onClicks(v);
    }

    @Override
    public void initData() {
        super.initData();
        // 禁用Header
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(false);
        // Created here and first used in initListener, so refreshData depends on initData having
        // run.
        presenter = new DiscoverPresenter(context, this);
    }

    @Override
    protected void initListener() {
        presenter.loadActivities();
    }

    @Override
    public void setAdapter(DiscoverActivityAdapter discoverActivityAdapter) {
        listView.setAdapter(discoverActivityAdapter);
    }

    @Override
    public View getTargetView() {
        return container;
    }

    public void refreshData() {
        presenter.loadActivities();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
