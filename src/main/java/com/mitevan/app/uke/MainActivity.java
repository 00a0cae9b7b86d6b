/*
 * Hosts the main screen and switches between a study fragment and a discover fragment from a
 * bottom tab bar. initData finds the views and stores the push registration id, initView wires the
 * tab listener and registers a connectivity receiver, and initListener seeds the study mode and
 * shows the study fragment first. Tab changes go through showFragment, which hides the current
 * fragment and adds or shows the target in a single transaction. The "from" extra of each
 * launching intent is kept and handed to the study fragment.
 */
package com.mitevan.app.uke;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.mitevan.app.uke.discover.ui.main.DiscoverFragment;
import com.mitevan.app.uke.study.ui.main.StudyFragment;
import com.mitevan.app.uke.study.ui.main.StudyPlanFragment;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.base.BaseFragment;
import com.mitevan.yg_basic_lib.receiver.NetBroadcastReceiver;
import com.mitevan.yg_basic_lib.tab.BottomTabViewGroup;
import com.mitevan.yg_basic_lib.tab.OnTabChangedListener;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.YGPermissionManager;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * 程序的主页面，包含学习和发现两个Fragment
 */
public class MainActivity extends BaseActivity implements
        NetBroadcastReceiver.NetStatusMonitor, OnTabChangedListener {

    /**
     * These tags are both the switch keys in showFragment and the fragment manager tags used when
     * adding.
     */
    public static final String TAG_STUDY_FRAGMENT = "studyFragment";
    public static final String TAG_DISCOVER_FRAGMENT = "discoverFragment";
    /**
     * Used as the intent extra key, the study fragment argument key and the SharedUtil key.
     */
    public static final String EXTRA_FROM = "from";

    private BottomTabViewGroup bottomTabGroup;
    private NetBroadcastReceiver netReceiver;

    /* Fragments Stuff */
    private String from;
    /**
     * Set only in initListener, so showFragment does nothing until that has run.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment hidden at the next switch; null before the first one is shown.
     */
    private BaseFragment currentFragment;
    /**
     * Both fragments are created on first selection and then reused, so each is added only once.
     */
    private StudyFragment studyFragment;
    private DiscoverFragment discoverFragment;

    @Override
    public void initData(Bundle savedInstanceState) {
        bottomTabGroup = (BottomTabViewGroup) findViewById(R.id.v_bottom_group);
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.container);
        setupAnimatedBackground(llContainer);
        saveJPushRegistrationId();
    }

    @Override
    public void initView() {
        bottomTabGroup.setOnTabChangedListener(this);
        registerNetReceiver();
    }

    @Override
    public void initListener() {
        // A value of -1 means no study mode is stored yet, so the default is written only then and
        // a saved choice is kept.
        if (TomatoRecordCache.getRecordInt(StudyPlanFragment.STUDY_MODE_KEY) == -1) {
            TomatoRecordCache.putRecord(StudyPlanFragment.STUDY_MODE_KEY, StudyPlanFragment.MODE_RECORD);
        }

        // Must be read before showFragment, which saves it and puts it in the study fragment's
        // arguments.
        from = getIntent().getStringExtra(EXTRA_FROM);

        /* 初始化显示StudyFragment */
        fragmentManager = getSupportFragmentManager();
        showFragment(TAG_STUDY_FRAGMENT);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored value, but an existing study fragment keeps its original arguments
        // and only a later showFragment call saves the new value to SharedUtil.
        from = intent.getStringExtra(EXTRA_FROM);
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
                // Both values switch to the plan list page, and only "addTask" also opens the add
                // dialog; if the study fragment was never created, nothing happens.
                case "addTask":
                case "todayTask":
                    if (studyFragment != null) {
                        studyFragment.setCurrentPage(StudyFragment.PAGE_PLAN_LIST);
                    }

                    if (from.equals("addTask") && studyFragment != null) {
                        studyFragment.showAddPlanDialog();
                    }

                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onClicks(View v) {

    }

    @Override
    public void onTabChanged(int index) {
        String tag;
        // Index 0 selects study, and every other index, including out-of-range ones, selects
        // discover.
        switch (index) {
            case 0:
                tag = TAG_STUDY_FRAGMENT;
                break;
            case 1:
            default:
                tag = TAG_DISCOVER_FRAGMENT;
                break;
        }
        showFragment(tag);
    }

    private void showFragment(String tag) {
        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Hiding first means reselecting the same tab hides and then shows that fragment again
            // in the same transaction.
            hideFragment(ft);

            /* 显示选中的Fragment */
            switch (tag) {
                case TAG_STUDY_FRAGMENT: {
                    // Saved every time the study tab is shown, even when from is null.
                    SharedUtil.putString(EXTRA_FROM, from);
                    if (studyFragment == null) {
                        studyFragment = new StudyFragment();
                        Bundle extras = new Bundle();
                        extras.putString(EXTRA_FROM, from);
                        studyFragment.setArguments(extras);
                        // Only the first creation gets arguments; later switches just show the
                        // existing instance.
                        ft.add(R.id.ll_fragment_container, studyFragment, TAG_STUDY_FRAGMENT);
                    } else {
                        ft.show(studyFragment);
                    }
                    currentFragment = studyFragment;
                    break;
                }
                case TAG_DISCOVER_FRAGMENT: {
                    if (discoverFragment == null) {
                        discoverFragment = new DiscoverFragment();
                        ft.add(R.id.ll_fragment_container, discoverFragment, TAG_DISCOVER_FRAGMENT);
                    } else {
                        // Every re-show of the discover tab reloads its list, while the first load
                        // comes from the fragment's own initListener.
                        discoverFragment.refreshData();
                        ft.show(discoverFragment);
                    }
                    currentFragment = discoverFragment;
                    break;
                }
                default:
                    break;
            }

            ft.commit();
        }
    }

    private void hideFragment(FragmentTransaction ft) {
        if (currentFragment != null) {
            if (ft != null) {
                ft.hide(currentFragment);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Only request code 100 with result code 100 triggers a new global permission
                // request.
                if (resultCode == 100) {
                    YGPermissionManager.getInstance().requestGlobalPermissions(this, false);
                }
                break;
        }
        // Every result is also forwarded to UMShareAPI, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case YGPermissionManager.REQUEST_CODE_CAMERA_STORAGE:
                // Posts the "saveImage" event whatever the grant results are.
                EventBus.getDefault().post("saveImage");
                break;
        }
    }

    private void saveJPushRegistrationId() {
        SharedUtil.saveRegistrationId(JPushInterface.getRegistrationID(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver exists only after initView has registered it.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    /**
     * 注册网络变化监听
     */
    private void registerNetReceiver() {
        // Prevents registering a second receiver if this is called again.
        if (netReceiver == null) {
            netReceiver = new NetBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netReceiver, filter);
            netReceiver.setNetStatusMonitor(this);
        }
    }

    @Override
    public void onNetStatusChanged(boolean state) {
        // Only loss of connectivity shows a toast; regaining it is silent.
        if (!state) {
            String msg = getResources().getString(R.string.net_un_enable);
            ToastManager.showToast(msg);
        }
    }
}
