/*
 * Static helpers that inflate the WebView layout, tear a WebView down, and build the user agent
 * string used by WebPresenterImpl.
 */
package com.seldarel.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.seldarel.commonlib.utils.AppInfoUtils;

public class WebViewHelper {
    public static WebViewHolder addWebView(Activity thisActivity, ViewGroup parent) {
        // Inflating with a parent attaches the layout and returns the parent, so the holder wraps
        // parent.
        View view = View.inflate(thisActivity, R.layout.include_web_view, parent);
        return new WebViewHolder(view);
    }

    public static void removeWebView(ViewGroup parent, @NonNull android.webkit.WebView webView) {
        // Listeners and clients are cleared before destroy; the parent is emptied last.
        webView.setOnTouchListener(null);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
        parent.removeAllViews();
    }

    public static String getUserAgentString(@NonNull android.webkit.WebView webView, String type) {
        // The type argument is unused; an app tag, version name and version code are appended.
        return String.format("%s %s/%s/%s", webView.getSettings().getUserAgentString(), "PeanutMap_Android", AppInfoUtils.getVersionName(webView.getContext()), AppInfoUtils.getVersionCode(webView.getContext()));
    }
}
