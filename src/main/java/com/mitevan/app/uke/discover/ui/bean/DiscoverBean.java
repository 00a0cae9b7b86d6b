/*
 * Response model for the discover page's activity list: data holds one Data per activity. Each
 * Data extends the list adapter's base bean, so the items can be handed to that adapter directly.
 */
package com.mitevan.app.uke.discover.ui.bean;

import com.mitevan.yg_basic_lib.adapter.YGBaseAdapterDataWithEmpty;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

/**
 * 发现页活动列表（operation/activity）
 */
public class DiscoverBean extends ResponseBaseBean {

    /**
     * Null when the reply has no data list, so callers must check it before iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data extends YGBaseAdapterDataWithEmpty.BaseBean {
        private String img_url;
        private String title;
        /**
         * A primitive, so it reads false when the key is absent from the reply.
         */
        private boolean expire;
        /**
         * Kept as an opaque string; this model does not interpret it.
         */
        private String target_content;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isExpire() {
            return expire;
        }

        public void setExpire(boolean expire) {
            this.expire = expire;
        }

        public String getTarget_content() {
            return target_content;
        }

        public void setTarget_content(String target_content) {
            this.target_content = target_content;
        }
    }
}
