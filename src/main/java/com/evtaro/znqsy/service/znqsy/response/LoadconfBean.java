package com.evtaro.znqsy.service.znqsy.response;

/**
 * Answer of api/sys/loadconf: showad is 1 when ads may be shown.
 */
public class LoadconfBean {

    /**
     * showAd compares with 1 only, so 0 or any other value keeps ads off.
     */
    private int showad;

    public int getShowad() {
        return showad;
    }
}
