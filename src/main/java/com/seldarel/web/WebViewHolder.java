package com.seldarel.web;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Views of include_web_view.
 */
public class WebViewHolder {
    public final android.webkit.WebView webView;
    public final ProgressBar proBar;

    public WebViewHolder(View view) {
        webView = view.findViewById(R.id.web_view);
        proBar = view.findViewById(R.id.pro_bar);
    }
}
