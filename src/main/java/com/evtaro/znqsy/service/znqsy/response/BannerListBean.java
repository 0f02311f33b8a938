package com.evtaro.znqsy.service.znqsy.response;

import android.view.View;

/**
 * One home banner from api/sys/bannerlist. gotype 1 opens gourl in the web page, gotype 2 opens
 * an in-app page named by gourl ("goPayPage"). view is set only on the entry the client appends
 * for a loaded banner ad; it is never part of the JSON.
 */
public class BannerListBean {

    private String picurl;

    private int gotype;

    private String gourl;

    private transient View view;

    public String getPicurl() {
        return picurl;
    }

    public int getGotype() {
        return gotype;
    }

    public String getGourl() {
        return gourl;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
