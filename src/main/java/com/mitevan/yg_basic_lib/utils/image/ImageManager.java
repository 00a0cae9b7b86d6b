/*
 * Loads a remote image into an ImageView with the library's own HTTP client. An empty url or a
 * failed download shows the error resource; otherwise a placeholder shows until the decoded Bitmap
 * arrives.
 */
package com.mitevan.yg_basic_lib.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mitevan.yg_basic_lib.net.YGNetManager;
import com.mitevan.yg_basic_lib.net.response.BitmapCallBack;

import okhttp3.Request;

/**
 * 网络图片加载：用本库的请求类下载图片再设置到 ImageView
 */
public class ImageManager {

    private static final ImageManager instance = new ImageManager();

    private ImageManager() {}

    public static ImageManager getInstance() {
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        // 0 for both resources means no placeholder and no error image.
        loadImage(context, url, imageView, 0, 0);
    }

    /**
     * placeholder 在加载中显示，error 在地址为空或加载失败时显示；0 表示不设置
     */
    public void loadImage(Context context, String url, final ImageView imageView,
                          int placeholder, final int error) {
        // Returns before any request, so an empty url never reaches the network; without an error
        // resource the view keeps its current image.
        if (TextUtils.isEmpty(url)) {
            if (error != 0) imageView.setImageResource(error);
            return;
        }
        if (placeholder != 0) imageView.setImageResource(placeholder);

        // BitmapCallBack delivers onSuccess and onFail on the main thread.
        YGNetManager.getInstance().get().url(url).executeRequest(new BitmapCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap, Request request) {
                // A null Bitmap on success is handled like a failure.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else if (error != 0) {
                    imageView.setImageResource(error);
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                if (error != 0) imageView.setImageResource(error);
            }
        });
    }
}
