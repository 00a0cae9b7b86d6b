package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Local stand-in for Umeng social's UMImage, which is not served here: an image to share
 * (only kept; the share stand-in sends it nowhere).
 */
public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
