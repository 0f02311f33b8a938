/*
 * Collects a WebView, its clients, a user agent and a presenter through chained setters, then
 * create applies them: JavaScript and DOM storage on, wide viewport with overview mode, a download
 * listener, and a default client for any left null. setWebView must come before create, load or
 * reload, which use the view directly. Downloads are handed to other apps through the presenter's
 * current activity, so setWebPresenter must also be called before any download starts.
 */
package com.seldarel.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.seldarel.commonlib.utils.AppInfoUtils;

import java.util.Map;

public class WebViewBuilder {

    /**
     * When null, create builds a user agent from the WebView default instead.
     */
    private String userAgentString;
    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;
    private android.webkit.WebView webView;
    /**
     * Read only by the download listener to find the current activity.
     */
    private WebPresenterImpl mWebPresenter;

    public String getUserAgentString() {
        return userAgentString;
    }

    public WebViewBuilder setUserAgentString(String userAgentString) {
        this.userAgentString = userAgentString;
        return this;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public WebViewBuilder setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        return this;
    }

    public android.webkit.WebView getWebView() {
        return webView;
    }

    public WebViewBuilder setWebView(android.webkit.WebView webView) {
        this.webView = webView;
        return this;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebViewBuilder setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        return this;
    }


    public WebViewBuilder load(String url) {
        webView.loadUrl(url);
        return this;
    }

    /**
     * A null header map loads the URL with no extra headers.
     */
    public WebViewBuilder load(String url, Map<String, String> extraHeaders) {
        webView.loadUrl(url, extraHeaders);
        return this;
    }

    public WebViewBuilder reload() {
        webView.reload();
        return this;
    }

    public WebViewBuilder create(Context context) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // Without an explicit value, an app tag plus version name and code are appended to
        // WebView's default user agent, separated by slashes.
        webView.getSettings().setUserAgentString(userAgentString != null ? userAgentString : String.format("%s Watermark_Android/%s/%s", webView.getSettings().getUserAgentString(), AppInfoUtils.getVersionName(context), AppInfoUtils.getVersionCode(context)));
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            // Plain default clients are installed so a previously set client does not stay
            // attached.
            webView.setWebChromeClient(new WebChromeClient());
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        } else {
            webView.setWebViewClient(new WebViewClient());
        }
        // Both calls are limited to API 19 and later; debugging of web contents stays off and
        // caching follows the standard HTTP rules.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        return this;
    }

    public WebViewBuilder setWebPresenter(WebPresenterImpl webPresenter) {
        this.mWebPresenter = webPresenter;
        return this;
    }

    /**
     * Does no downloading itself; the URL is opened as an ACTION_VIEW intent.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Activity currentActivity = mWebPresenter.getCurrentActivity();
            // Downloads are dropped when the presenter has no activity.
            if (currentActivity == null) return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The activity is started only when some app resolves the intent, which avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(currentActivity.getPackageManager()) != null) {
                currentActivity.startActivity(intent);
            }
        }
    }
}
