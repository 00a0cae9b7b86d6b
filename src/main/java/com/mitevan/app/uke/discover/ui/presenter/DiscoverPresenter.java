/*
 * Loads the discover screen's activity list through DiscoverModel and moves a YGPageView through
 * its loading, content and error states. The page view is laid over the view's target view.
 * loadActivities sends the request, and the callback's before creates the page view on the first
 * call and shows loading. A successful bean either creates the adapter and gives it to the view,
 * or refreshes the adapter that already exists. The presenter is its own retry listener, so
 * tapping retry runs loadActivities again.
 */
package com.mitevan.app.uke.discover.ui.presenter;

import android.content.Context;
import android.view.View;

import com.mitevan.app.uke.discover.ui.adapter.DiscoverActivityAdapter;
import com.mitevan.app.uke.discover.ui.bean.DiscoverBean;
import com.mitevan.app.uke.discover.ui.model.DiscoverModel;
import com.mitevan.app.uke.discover.ui.view.DiscoverView;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.widget.YGPageView;

import java.util.List;

import okhttp3.Request;

public class DiscoverPresenter extends BasePresenter implements YGPageView.OnRetryListener {

    private Context context;
    private DiscoverActivityAdapter activityAdapter;
    private YGPageView pageView;
    @Override
    public BaseModel createModel() {
        // The base class stores this as `model`, and loadActivities casts it back to
        // DiscoverModel, so the return type must stay a DiscoverModel.
        return createDiscoverModel();
    }

    public DiscoverPresenter(Context context, DiscoverView view) {
        super(view);
        this.context = context;
    }

    public DiscoverModel createDiscoverModel() {
        return new DiscoverModel();
    }

    /**
     * 获取活动列表
     */
    public void loadActivities() {
        ((DiscoverModel) model).requestActivities(new JsonObjCallBack<DiscoverBean>() {
            @Override
            public void onSuccess(DiscoverBean discoverBean, Request request) {
                handleDiscoverResult(discoverBean,request);
            }

            @Override
            public void before(Request request) {
                super.before(request);
                // The page view is built once per presenter and reused on every later load and
                // retry, so repeated requests don't build new overlays.
                if (pageView == null) {
                    pageView = new YGPageView.Builder()
                            .initTargetView(((DiscoverView) view).getTargetView()).build();
                    pageView.setOnRetryListener(DiscoverPresenter.this);
                }
                pageView.showLoading();
            }

            @Override
            public void after(Request request) {
                super.after(request);
                pageView.showContent();
            }

            // A bean that is not successful shows the error page. On the first success the adapter
            // is created and handed to the view; every later success passes the new list to
            // updateData with 1.
            public void handleDiscoverResult(DiscoverBean discoverBean, Request request) {
                if (discoverBean.isSuccess()){
                    List<DiscoverBean.Data> discoverBeanData = discoverBean.getData();
                    if (activityAdapter==null){
                        activityAdapter = new DiscoverActivityAdapter(context,discoverBeanData);
                        ((DiscoverView)view).setAdapter(activityAdapter);
                    }
                    else {
                        activityAdapter.updateData(discoverBeanData,1);
                    }
                }
                else {
                    pageView.showError();
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                // onFail and after use pageView without a null check, so they rely on before
                // having run first for the request.
                pageView.showError();
            }
        });
    }

    @Override
    public void retry(View v) {
        // Retry runs the full load again, so before shows the loading page again.
        loadActivities();
    }
}
