/*
 * View contract for the web screen, giving the presenter and clients its WebView, progress bar and
 * hosting fragment, plus title, header, share and loading switches.
 */
package com.seldarel.web;

import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface MvpWebView extends ViewTemplate{


	Fragment getCurrentFragment();

	void setViewTitle(String title);

	android.webkit.WebView getWebView();

	ProgressBar getProgressBar();

	void showHeader(boolean show);

	void showOrHideShare(boolean isShowShare);

	void showLoading();

	void showContent();
}
