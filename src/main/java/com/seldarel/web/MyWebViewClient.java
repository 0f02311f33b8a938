/*
 * Decides where each navigation goes. tel: and sms: links go to a system intent helper; http or
 * https URLs under a listed prefix are reloaded in the WebView by the presenter with a Referer
 * header; everything else goes to any app that handles ACTION_VIEW. shouldOverrideUrlLoading
 * returns true on every path, so the WebView itself never continues the original load.
 */
package com.seldarel.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.seldarel.commonlib.utils.SystemIntentUtils;
import com.seldarel.web.callback.JsCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {

	private JsCallback mJsCallback;
	private WebPresenterImpl mWebPresenter;
	/**
	 * One map reused for every load; only its Referer entry is overwritten each time.
	 */
	private Map<String, String> mHeader = new HashMap<>();
	private final String BRIDGE;
	private List<String> mH5PrefixList;

	public MyWebViewClient(@NonNull String bridge, @NonNull JsCallback jsCallback, List<String> h5PrefixList, String suffixUrl, WebPresenterImpl webPresenter) {
		BRIDGE = bridge;
		mJsCallback = jsCallback;
		mH5PrefixList = h5PrefixList;
		mWebPresenter = webPresenter;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.startsWith("tel:") || url.startsWith("sms:")){
			SystemIntentUtils.toUrl(mWebPresenter.getCurrentActivity(), url);
		}else{
			// Both checks must pass: a listed URL with a non-http scheme falls to the ACTION_VIEW
			// branch below.
			if (isNeedFilter(url) && (url.startsWith("https://") || url.startsWith("http://"))) {
				mHeader.put("Referer", view.getUrl());
				mWebPresenter.load(url, mHeader);
			} else {
				Activity currentActivity = mWebPresenter.getCurrentActivity();

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// When no app resolves the intent, the link is dropped without any message.
				if(intent.resolveActivity(currentActivity.getPackageManager())!=null){
					currentActivity.startActivity(intent);
				}
			}
		}
		return true;
	}

	// 目前原样返回传入的URL
	public String getSuffixUrl(String url) {
		return url;
	}

	// 返回在URL后追加参数时使用的分隔符
	@NonNull
	public String getSplit(String url) {
		// For example "a.html?x=1" gives "&" and "a.html" gives "?".
		return url.contains("?") ? "&" : "?";
	}
	// 只有白名单前缀下的地址由WebView自身加载，其余交给系统
	private boolean isNeedFilter(String url) {
		// The list must be non-null; an empty list sends every URL out of the WebView.
		for (String prefix : mH5PrefixList) {
			if (url.startsWith(prefix)) return true;
		}
		return false;
	}
}
