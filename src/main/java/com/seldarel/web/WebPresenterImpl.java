/*
 * Drives a hosted WebView for an MVP view. initWebView registers a local reload receiver, then
 * builds the WebView with a title-forwarding chrome client, one JS callback and a host whitelist
 * taken from the page URL, and finally loads the URL from the view's bundle. Every load first runs
 * judgeToolbarShowStatus, so a URL recorded by addHideToolBar hides the header each time it is
 * loaded again. The chrome client and every entry in mJsCallBackMap receive onActivityResult.
 * initWebView must run before load, addHideToolBar, onActivityResult or a reload broadcast, since
 * those read mWebViewBuilder without a null check; onDestroy undoes the registration and drops
 * queued work.
 */
package com.seldarel.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.seldarel.web.bean.ShareBean;
import com.seldarel.web.callback.JsBean;
import com.seldarel.web.callback.JsCallback;
import com.seldarel.web.callback.JsCallbackImpl;
import com.seldarel.web.component.WebComponentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class WebPresenterImpl extends AbstractPresenter<MvpWebView> {

    /**
     * Passed to MyWebViewClient together with the JS callback when the WebView is built.
     */
    public static final String BRIDGE = "smimovie://";
    /**
     * 刷新广播
     */
    private static final String BROAD_ACTION_RELOAD_PAGE = "broad_action_reload_page";
    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy; each initWebView call
     * registers it again.
     */
    private WebReceiver mWebReceiver = new WebReceiver();
    private WebViewBuilder mWebViewBuilder;
    /**
     * Only the "smimovie" key is ever put, so building the settings again replaces that entry
     * rather than adding one.
     */
    private HashMap<String, JsCallback> mJsCallBackMap = new HashMap<>();
    /**
     * The no-arg Handler binds to the looper of the thread that constructs the presenter, which
     * postMainThread relies on being the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds URLs exactly as getOriginalUrl returned them; matching is by exact string, so a URL
     * differing only by a trailing slash still shows the header.
     */
    private HashSet<String> hideToolbarSet = new HashSet<>();

    /**
     * Null means no share is available; set by openShare and read by share.
     */
    private ShareBean shareBean;

    public WebPresenterImpl(MvpWebView view) {
        super(view);
    }

    public void initWebView() {
        initBroadcastReceiver();
        String url = view.getBundle().getString(WebFragment.EXTRA_KEY_WEB_URL);
        // A missing URL becomes "" and load then returns early, so settings and the receiver are
        // still set up but nothing loads.
        url = TextUtils.isEmpty(url) ? "" : url;
        initWebViewSettings("");
        load(url);
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROAD_ACTION_RELOAD_PAGE);
        LocalBroadcastManager.getInstance(view.getCurrentActivity()).registerReceiver(mWebReceiver, intentFilter);
    }


    private void initWebViewSettings(String redirectId) {
        // Anonymous subclass only adds title forwarding to the view.
        MyWebChromeClient webChromeClient = new MyWebChromeClient(this, view.getProgressBar()) {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The outer field is named explicitly because the callback parameter view shadows
                // it.
                WebPresenterImpl.this.view.setViewTitle(title);
            }
        };
        JsCallbackImpl jsCallback = new JsCallbackImpl(getCurrentActivity(), this);
        mJsCallBackMap.put("smimovie", jsCallback);
        ArrayList<String> h5PrefixList = new ArrayList<>();
        // 白名单：打开页面所在的站点
        Uri page = Uri.parse(view.getBundle().getString(WebFragment.EXTRA_KEY_WEB_URL, ""));
        if (page.getScheme() != null && page.getAuthority() != null) h5PrefixList.add(page.getScheme() + "://" + page.getAuthority() + "/");
        MyWebViewClient webViewClient = new MyWebViewClient(BRIDGE, jsCallback, h5PrefixList, redirectId, this);
        // The user agent passed here is never null, so create's own fallback user agent is not
        // used on this path.
        mWebViewBuilder = new WebViewBuilder()
                .setUserAgentString(WebViewHelper.getUserAgentString(view.getWebView(), ""))
                .setWebView(view.getWebView())
                .setWebPresenter(this)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .create(getCurrentActivity());
    }

    public void load(String url) {
        load(url, null);
    }

    public void load(String url, Map<String, String> headers) {
        // Null or empty URLs are ignored without touching the header.
        if (TextUtils.isEmpty(url)) return;
        judgeToolbarShowStatus(url);
        // The URL goes through the client's getSuffixUrl first; the cast relies on the client set
        // in initWebViewSettings.
        mWebViewBuilder.load(((MyWebViewClient) mWebViewBuilder.getWebViewClient()).getSuffixUrl(url), headers);
    }

    public void postMainThread(Runnable runnable) {
        // Lets JavaScript-bridge methods, which WebView calls off the UI thread, hand their work
        // to this handler's looper.
        mHandler.post(runnable);
    }

    public void reload() {
        if (mWebViewBuilder != null) {
            mWebViewBuilder.reload();
        }
    }

    public void performJs(JsBean bean) {
        if (mWebViewBuilder != null && mWebViewBuilder.getWebView() != null) {
            // Builds a call such as method cb with param a"b giving cb("a\"b"); JSONObject.quote
            // turns the parameter into a JS string literal, and the result is discarded.
            mWebViewBuilder.getWebView().evaluateJavascript(bean.getMethod() + "(" + JSONObject.quote(bean.getParam()) + ")", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(view.getCurrentActivity()).unregisterReceiver(mWebReceiver);
        // A null token removes every pending runnable posted through postMainThread.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void openShare(ShareBean bean) {
        this.shareBean = bean;
        // The share control is shown exactly when a bean is present.
        view.showOrHideShare(bean != null);
    }

    public void share() {
        if (shareBean != null) {
            WebComponentManager.Companion.share(view.getCurrentActivity(), shareBean.getUrl(), shareBean.getPicUrl(), shareBean.getTitle(), shareBean.getContent());
        }
    }

    public void addHideToolBar() {
        // Records the URL of the page currently shown, not the last URL passed to load.
        String url = mWebViewBuilder.getWebView().getOriginalUrl();
        hideToolbarSet.add(url);
    }

    public void judgeToolbarShowStatus(String url) {
        // Visibility is set on every load in both branches, so leaving a hidden page shows the
        // header again.
        if (hideToolbarSet.contains(url)) {
            view.showHeader(false);
        } else {
            view.showHeader(true);
        }
    }

    /**
     * 发送刷新广播
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(BROAD_ACTION_RELOAD_PAGE);
        // Sent through LocalBroadcastManager, so only receivers in this app process, such as
        // WebReceiver, see it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The instanceof check keeps this working if the builder ever holds a plain chrome client.
        if (mWebViewBuilder.getWebChromeClient() instanceof MyWebChromeClient) {
            ((MyWebChromeClient) mWebViewBuilder.getWebChromeClient()).onActivityResult(requestCode, resultCode, data);
        }
        // Each registered JS callback receives the result regardless of request code.
        for (Map.Entry<String, JsCallback> entry : mJsCallBackMap.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    public class WebReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case BROAD_ACTION_RELOAD_PAGE://刷新当前页面
                    String originalUrl = mWebViewBuilder.getWebView().getOriginalUrl();
                    // Reloads through load rather than reload, so toolbar visibility is
                    // re-evaluated and no extra headers are sent.
                    load(((MyWebViewClient) mWebViewBuilder.getWebViewClient()).getSuffixUrl(originalUrl));
                    break;
            }
        }
    }
}
