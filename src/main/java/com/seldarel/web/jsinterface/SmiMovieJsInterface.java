/*
 * Exposes methods that page JavaScript can call. WebView calls them on a background thread, so
 * several of them post their UI work to the main thread through the fragment's presenter. They
 * hide the header, open customer service, close the page, open login, return login state or token
 * as JsResponse strings, set or clear sharing, and report statistics. Each lifecycle hook has an
 * empty body.
 */
package com.seldarel.web.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.seldarel.web.WebFragment;
import com.seldarel.web.bean.ShareBean;
import com.seldarel.web.component.WebComponentManager;

import java.util.HashMap;
import java.util.Map;

public class SmiMovieJsInterface implements SmiJsInterface {

    private final Activity mActivity;
    private WebFragment mWebFragment;

    public SmiMovieJsInterface(Activity activity, WebFragment webFragment) {
        this.mActivity = activity;
        this.mWebFragment = webFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @JavascriptInterface
    public void pmap_hidetop() {
        // The header is hidden at once and the current URL recorded, so later loads of the same
        // URL keep it hidden.
        mWebFragment.getPresenter().postMainThread(new Runnable() {
            @Override
            public void run() {
                mWebFragment.showHeader(false);
                mWebFragment.getPresenter().addHideToolBar();
            }
        });
    }

    @JavascriptInterface
    public void pmap_openkefu() {
        mWebFragment.getPresenter().postMainThread(new Runnable() {
            @Override
            public void run() {
                WebComponentManager.Companion.openCustomService(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void pmap_closepage() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void pmap_navigation(int type, String title, double lat, double lng, String p4) {
    }

    @JavascriptInterface
    public void pmap_loginpage() {
        WebComponentManager.Companion.goToLogin(mActivity);
    }


    @JavascriptInterface
    public String pmap_userinfo() {
        JsResponse response = new JsResponse();
        // Code 1 and the user data are set only for a logged-in user; otherwise the default
        // JsResponse is returned.
        if (UserManager.Companion.getInstance(mActivity).isLogin()) {
            response.setCode(1);
            response.setDataReplace(UserManager.Companion.getInstance(mActivity).getUser());
        }
        return response.toString();
    }

    @JavascriptInterface
    public String pmap_getutoken() {
        JsResponse response = new JsResponse();
        if (UserManager.Companion.getInstance(mActivity).isLogin()) {
            response.setCode(1);
            // The token is returned under the data key "utoken".
            response.getData().put("utoken", UserManager.Companion.getInstance(mActivity).getToken());
        }
        return response.toString();
    }

    @JavascriptInterface
    public void pmap_sharepage(boolean isShowShare, String url, String picUrl, String title, String content) {
        // Passing false clears the share bean, which hides the share control.
        if (isShowShare) {
            mWebFragment.getPresenter().openShare(new ShareBean(url, picUrl, title, content));
        } else {
            mWebFragment.getPresenter().openShare(null);
        }
    }

    @JavascriptInterface
    public void pmap_uph5statistic(String name, String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // Empty or malformed json yields an empty map, and the event name is still reported.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = JSON.parseObject(json);
                for (String key : jsonObject.keySet()) {
                    map.put(key, jsonObject.getString(key));
                }
            }
        } catch (Exception e) {
        }
        WebComponentManager.Companion.statistics(name, map);
    }

    /**
     * @description: [url, picurl, title, desc] 按顺序传递4个参数，如无可传""
     * @param: [url, picurl, title, desc]
     */
    @JavascriptInterface
    public void pmap_share(String url, String picurl, String title, String desc) {
        // The share parameters are captured by the runnable and used on the main thread.
        mWebFragment.getPresenter().postMainThread(new Runnable() {
            @Override
            public void run() {
                WebComponentManager.Companion.share(mActivity, url, picurl, title, desc);
            }
        });
    }
}
