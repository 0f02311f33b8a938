package com.seldarel.web;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;

/**
 * Presenter of WebActivity: reads the page to open from the activity's extras.
 */
public class WebPresenter extends AbstractPresenter<WebView> {

    public WebPresenter(WebView view) {
        super(view);
    }

    /**
     * @return the url passed to WebActivity.startActivity
     */
    public String getURL() {
        return getView().getBundle().getString(WebFragment.EXTRA_KEY_WEB_URL);
    }

    /**
     * @return whether the page shows its title bar (true unless the start said otherwise)
     */
    public boolean isShowHead() {
        return getView().getBundle().getBoolean(WebFragment.EXTRA_KEY_SHOW_HEAD, true);
    }
}
