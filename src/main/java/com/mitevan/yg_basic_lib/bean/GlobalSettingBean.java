/*
 * Holds a settings response. On top of ResponseBaseBean it carries one DataBean with strings for a
 * download QR code, a share URL and punch-card pictures. It also has three ContentBean slots, each
 * pairing an image URL with target content. Every member is a plain field with a getter and
 * setter, and unset values stay null.
 */
package com.mitevan.yg_basic_lib.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

public class GlobalSettingBean extends ResponseBaseBean {

    /**
     * Null until setData is called, so getData().getShare_url() throws NullPointerException on a
     * bean whose data was never set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without a GlobalSettingBean instance; field names
     * keep their snake_case form, and the accessors mirror them.
     */
    public static class DataBean {
        private String download_qrcode;
        private String share_url;
        /**
         * The three ContentBean fields share one shape, an image plus a target, and any of them
         * may be null.
         */
        private ContentBean open_screen_advertising;
        private ContentBean interstitial;
        private ContentBean homepage_operating_bit;
        private String punch_card_pictures;

        public String getDownload_qrcode() {
            return download_qrcode;
        }

        public void setDownload_qrcode(String download_qrcode) {
            this.download_qrcode = download_qrcode;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public ContentBean getOpen_screen_advertising() {
            return open_screen_advertising;
        }

        public void setOpen_screen_advertising(ContentBean open_screen_advertising) {
            this.open_screen_advertising = open_screen_advertising;
        }

        public ContentBean getInterstitial() {
            return interstitial;
        }

        public void setInterstitial(ContentBean interstitial) {
            this.interstitial = interstitial;
        }

        public ContentBean getHomepage_operating_bit() {
            return homepage_operating_bit;
        }

        public void setHomepage_operating_bit(ContentBean homepage_operating_bit) {
            this.homepage_operating_bit = homepage_operating_bit;
        }

        public String getPunch_card_pictures() {
            return this.punch_card_pictures;
        }

        public void setPunch_card_pictures(String punch_card_pictures) {
            this.punch_card_pictures = punch_card_pictures ;
        }

        /**
         * One image URL with the content it targets; both strings are stored as given.
         */
        public static class ContentBean {
            private String img_url;
            private String target_content;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getTarget_content() {
                return target_content;
            }

            public void setTarget_content(String target_content) {
                this.target_content = target_content;
            }
        }
    }
}
