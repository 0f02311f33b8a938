package com.seldarel.web.bean;

/**
 * What a web page asked to share.
 */
public class ShareBean {
    private final String url;
    private final String picUrl;
    private final String title;
    private final String content;

    public ShareBean(String url, String picUrl, String title, String content) {
        this.url = url;
        this.picUrl = picUrl;
        this.title = title;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
