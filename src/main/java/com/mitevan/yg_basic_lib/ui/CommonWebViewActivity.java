/*
 * Full-screen page that shows one URL in a WebView under a back button and a title. A static
 * starter packs the URL and an optional title into the Intent. The BaseActivity hooks then bind
 * the views, set up the WebView and read those extras. The title shown is the caller's when given
 * and the page's own otherwise, and the back key steps through web history before leaving.
 */
package com.mitevan.yg_basic_lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;

/**
 * 通用网页：广告、运营位、活动页都在这里打开
 */
public class CommonWebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private TextView backView;
    private TextView titleView;
    private WebView webView;

    public static void start(Context context, String url) {
        startWithTitle(context, url, null);
    }

    /**
     * 不是 Activity 的 context 需要 FLAG_ACTIVITY_NEW_TASK 才能启动
     */
    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_web_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        backView = findViewById(R.id.tv_web_back);
        titleView = findViewById(R.id.tv_web_title);
        webView = findViewById(R.id.wv_content);
    }

    @Override
    public void initView() {
        // Relies on initData having bound the views already. The click on backView is handled in
        // onClicks.
        backView.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initListener() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A null or empty title extra, which start() always passes, switches the bar to follow
        // each loaded page's title.
        if (TextUtils.isEmpty(title)) {
            // 没有给标题时显示网页自己的标题
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    titleView.setText(pageTitle);
                }
            });
        } else {
            titleView.setText(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClicks(View v) {
        if (v.getId() == R.id.tv_web_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Pages visited inside the WebView are stepped back through first; the activity closes
        // only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
