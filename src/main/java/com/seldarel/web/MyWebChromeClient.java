/*
 * Drives the page progress bar and the loading and content states through the presenter's view,
 * and answers page file-upload requests with a system chooser launched from the hosting fragment.
 * Upload callbacks wait in one of two fields: a single-Uri one for the legacy openFileChooser
 * overloads, and a Uri[] one for onShowFileChooser. The host has to hand the chooser result to
 * onActivityResult here, which answers the pending callback once and clears it. isFirstWebPageOpen
 * makes the loading status appear only on the first progress update below 100.
 */
package com.seldarel.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.seldarel.web.utils.GetPathFromUri4kitkat;

import java.io.File;

public class MyWebChromeClient extends WebChromeClient {

	/* * 拍照、录视频以及文件类型回调 REQUEST CODE
	 * android5.0以下版本文件类型回调
	 * android5.0及以上版本文件类型回调*/
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Non-null while a chooser opened through onShowFileChooser is waiting for its result.
	 */
	private ValueCallback<Uri[]> mUploadMessageLollipop;
	/**
	 * onActivityResult ignores results that carry any other request code.
	 */
	private static final int FILE_CHOOSER_RESULT_CODE = 4104;
	/**
	 * Cleared on the first partial progress, so showLoading runs once for the life of this client.
	 */
	private boolean isFirstWebPageOpen = true;

	private ProgressBar mProgressBar;
	private Fragment mFragment;
	private WebPresenterImpl presenter;

	public MyWebChromeClient(WebPresenterImpl presenter, ProgressBar progressBar){
		mProgressBar = progressBar;
		this.presenter = presenter;
		// The fragment is captured once here, so the view must already return it when the client
		// is built.
		mFragment = presenter.getView().getCurrentFragment();
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 it shows content, hides the bar and re-checks the toolbar against the page's
		// original URL.
		if (newProgress == 100) {
			presenter.getView().showContent();
			mProgressBar.setVisibility(View.GONE);
			presenter.judgeToolbarShowStatus(presenter.getView().getWebView().getOriginalUrl());
		} else {
			// Brings the bar back when a new load starts after a finished one hid it.
			if (mProgressBar.getVisibility() == View.GONE)
				mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(newProgress);
			if (isFirstWebPageOpen) {
				isFirstWebPageOpen = false;
				presenter.getView().showLoading();
			}
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

	// Legacy file chooser callbacks used before onShowFileChooser
	public void openFileChooser(ValueCallback<Uri> uploadMessage) {
		mUploadMessage = uploadMessage;
		openChooseFileIntent();
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		mUploadMessage = uploadMsg;
		openChooseFileIntent();
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		mUploadMessage = uploadMsg;
		openChooseFileIntent();
	}

	// For Android 5.0+
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// Cancel any pending callback from a previous chooser first
		if (mUploadMessageLollipop != null) {
			// Completes the earlier request with null before replacing it, so it is not left
			// unanswered.
			mUploadMessageLollipop.onReceiveValue(null);
			mUploadMessageLollipop = null;
		}
		mUploadMessageLollipop = filePathCallback;
		openChooseFileIntent();
		// Returning true tells the WebView this client will invoke filePathCallback.
		return true;
	}

	/**
	 * 文件选择界面
	 */
	public void openChooseFileIntent() {
		Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentIntent.addCategory(Intent.CATEGORY_OPENABLE);

		contentIntent.setType("*/*");

		// The content intent is attached through EXTRA_INTENT; launching from the fragment returns
		// the result to it under FILE_CHOOSER_RESULT_CODE.
		Intent chooserIntent = createChooserIntent(createCameraIntent());
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
		mFragment.startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
	}

	/**
	 * 拍照
	 */
	private Intent createCameraIntent() {
		return null;
	}
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
		return chooser;
	}

	/**
	 * 回调拿到文件
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			// The callback is picked by SDK level, not by which method stored it; with none
			// pending the result is dropped.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (null == mUploadMessageLollipop)
					return;
			} else {
				if (null == mUploadMessage)
					return;
			}
			// A cancelled pick or a missing intent both give null.
			Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null
					: intent.getData();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// An empty array, not null, answers a pick that returned nothing.
				if (result != null)
					mUploadMessageLollipop.onReceiveValue(new Uri[]{result});
				else
					mUploadMessageLollipop.onReceiveValue(new Uri[]{});
				mUploadMessageLollipop = null;
			} else {
				if (result != null) {
					// Below Lollipop it tries to swap a content Uri for a file Uri; when the path
					// is empty or the file is missing, the original Uri is passed on.
					String path = GetPathFromUri4kitkat.getRealPath(mFragment.getActivity(), result);
					if (!TextUtils.isEmpty(path)) {
						File f = new File(path);
						if (f.exists()) {
							result = Uri.fromFile(f);
						}
					}
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}
}
