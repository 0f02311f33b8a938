package com.seldarel.web;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * View of WebActivity (not android.webkit.WebView): the activity only hosts a WebFragment.
 */
public interface WebView extends ViewTemplate {
}
