/*
 * Renders a layout into a bitmap through Utils.captureLinearLayout and inserts it into the media
 * store's images, titled with a timestamp.
 */
package com.mitevan.yg_basic_lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.LinearLayout;

/**
 * 文件工具
 */
public class FileUtls {

    /**
     * 把布局画成图片存入系统相册，并提示结果
     */
    public static void saveViewImage(Context context, LinearLayout layout) {
        Bitmap bitmap = Utils.captureLinearLayout(layout);
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), "");
        // insertImage returns null on failure, which selects the failure toast.
        ToastManager.showToast(uri != null ? "图片已保存到相册" : "图片保存失败");
    }
}
