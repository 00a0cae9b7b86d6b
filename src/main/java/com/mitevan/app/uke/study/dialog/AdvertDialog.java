/*
 * Shows the interstitial advert from the global settings in a centred dialog with a transparent
 * background. initView finds the two images and initData attaches the click listeners.
 * initListener reads the interstitial content, keeps it in `content` and loads its image. Tapping
 * the image opens the content's target in the common web view; tapping the close button dismisses
 * the dialog.
 */
package com.mitevan.app.uke.study.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;

public class AdvertDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeButton;
    private ImageView advertImage;
    /**
     * Null when there are no settings or no interstitial; in that case a tap on the advert image
     * does nothing.
     */
    private GlobalSettingBean.DataBean.ContentBean content;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_advert;
    }

    @Override
    public void initView() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        advertImage = (ImageView) findViewById(R.id.iv_advert);
    }

    @Override
    public void initData() {
        closeButton.setOnClickListener(this);
        advertImage.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // A null settings object, a null interstitial or an empty image URL each leave the image
        // unloaded without any error.
        GlobalSettingBean.DataBean globalSettingBean = GlobalSettingManager.getGlobalSetting();
        if (globalSettingBean != null) {
            content = globalSettingBean.getInterstitial();
            if (null != content) {
                String imgURL = content.getImg_url();
                if (!TextUtils.isEmpty(imgURL)) {
                    ImageManager.getInstance().loadImage(context, imgURL, advertImage);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_advert) {
            if (null != content) {
                String targetContent = content.getTarget_content();
                // An empty target leaves the tap ignored, and the dialog stays open; a non-empty
                // target opens the web page without dismissing.
                if (!TextUtils.isEmpty(targetContent)) {
                    CommonWebViewActivity.start(context, targetContent);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window's size and look are set in onStart, once the dialog's window exists. The
        // sizes are fractions of the screen: a 1080×1920 screen gives a dialog of 864×1440 pixels.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(com.mitevan.yg_basic_lib.R.style.CalendarDialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        wl.width = (int) (dm.widthPixels * 0.8);
        wl.height = (int) (dm.heightPixels * 0.75);
        window.setAttributes(wl);
    }

}
