/*
 * Share callback that also receives the share dialog's save-image choice.
 */
package com.mitevan.yg_basic_lib.utils;

import com.umeng.socialize.UMShareListener;

/**
 * 分享回调，另加分享框里的"保存图片"
 */
public interface SaveImageListener extends UMShareListener {

    void saveImage();
}
