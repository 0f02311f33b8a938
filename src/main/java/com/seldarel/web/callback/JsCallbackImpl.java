package com.seldarel.web.callback;

import android.app.Activity;
import android.content.Intent;

import com.seldarel.web.WebPresenterImpl;

/**
 * Bridge handler of the web page ("smimovie"). It opens no screens of its own, so no result is
 * waited for.
 */
public class JsCallbackImpl implements JsCallback {

    private final Activity mActivity;
    private final WebPresenterImpl mWebPresenter;

    public JsCallbackImpl(Activity activity, WebPresenterImpl webPresenter) {
        this.mActivity = activity;
        this.mWebPresenter = webPresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
