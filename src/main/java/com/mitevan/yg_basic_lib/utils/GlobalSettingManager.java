/*
 * Stores the settings JSON as one string under a single preferences key and parses it again on
 * every read.
 */
package com.mitevan.yg_basic_lib.utils;

import android.text.TextUtils;

import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;

/**
 * 全局设置：保存 get_global_settings 返回的原始 JSON，用时再解析
 */
public class GlobalSettingManager {

    private static final String KEY = "GlobalSetting";

    public static void saveGlobalSetting(String json) {
        SharedUtil.putString(KEY, json);
    }

    /**
     * 没有保存过或无法解析时返回 null
     */
    public static GlobalSettingBean.DataBean getGlobalSetting() {
        String json = SharedUtil.getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GlobalSettingBean bean = JsonUtil.fromJson(json, GlobalSettingBean.class);
        // Returns null when parsing yields null, and getData may itself be null.
        return bean == null ? null : bean.getData();
    }

    public static String getShareUrl() {
        GlobalSettingBean.DataBean data = getGlobalSetting();
        // Callers always get a string: missing settings or a null share URL become an empty
        // string.
        if (data == null || data.getShare_url() == null) {
            return "";
        }
        return data.getShare_url();
    }
}
