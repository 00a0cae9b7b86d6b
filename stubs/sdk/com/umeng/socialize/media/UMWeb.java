package com.umeng.socialize.media;

/**
 * Local stand-in for Umeng social's UMWeb, which is not served here: a web link to share with
 * its title, description and thumbnail (only kept; the share stand-in sends it nowhere).
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
