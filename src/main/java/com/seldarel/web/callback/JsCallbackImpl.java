package com.seldarel.web.callback;

import android.app.Activity;
import android.content.Intent;

import com.seldarel.web.WebPresenterImpl;

/**
 * Bridge handler of the web page ("smimovie"). It opens no screens of its own, so no result is
 * waited for.
 */
public class JsCallbackImpl implements JsCallback {

    public JsCallbackImpl(Activity activity, WebPresenterImpl webPresenter) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
