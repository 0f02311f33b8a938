/*
 * Static helpers for reading URL query parameters, plus back navigation that walks WebView history
 * before closing the activity.
 */
package com.seldarel.web;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldarel.commonlib.utils.ex.StringExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description: WebView工具类
 */

public class WebViewUtils {

    @NonNull
    public static Map<String, String> getParams(String url) {
        Uri uri = Uri.parse(url);
        // Uri.getQueryParameterNames throws UnsupportedOperationException for opaque URIs such as
        // a mailto address.
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Map<String, String> map = new HashMap<>();
        for (String queryParameterName : queryParameterNames) {
            // For repeated names getQueryParameter keeps only the first value, so a=1&a=2 maps a
            // to "1".
            map.put(queryParameterName, getQueryParameter(uri, queryParameterName));
        }
        return map;
    }

    @NonNull
    public static String getParam(Map<String, String> params, String key) {
        // A missing key is turned into a non-null string rather than returned as null.
        return StringExtension.Companion.getNotNullString(params.get(key));
    }

    @Nullable
    public static String getQueryParameter(Uri uri, String key) {
        return uri.getQueryParameter(key);
    }

    @Nullable
    public static String getQueryParameter(String url, String key) {
        return getQueryParameter(Uri.parse(url), key);
    }

    public static void back(Activity thisActivity, android.webkit.WebView webView) {
        // Steps back through WebView history while possible; only at the first page is the
        // activity finished.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            thisActivity.finish();
        }
    }

    /**
     * Matches only the key-down of BACK, so the matching key-up does not trigger a second back.
     */
    public boolean isBackPress(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
