/*
 * Hosts one WebFragment in fl_content, built from the URL and show-head flag that the presenter
 * provides. The static startActivity overloads put those values under WebFragment's extra keys. A
 * long press on back finishes the activity at once; other key downs go to the fragment first,
 * which consumes back presses. clearCache removes all stored cookies.
 */
package com.seldarel.web;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.Nullable;

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.seldarel.commonlib.utils.fragment.FragmentUtil;
import com.seldarel.commonlib.utils.intent.SmartIntent;

public class WebActivity extends BaseActivityTemp<WebPresenter> implements WebView {
	private WebFragment mWebFragment;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_web;
	}

	@Override
	protected WebPresenter createPresenter() {
		return new WebPresenter(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setupView() {
		AndroidBug5497Workaround.assistActivity(this);
		mWebFragment = WebFragment.newInstance(getPresenter().getURL(), getPresenter().isShowHead());
		FragmentUtil.replaceAllowingStateLoss(this, R.id.fl_content, mWebFragment);
	}

	@Override
	protected void setListeners() {

	}

	public static void startActivity(Context context, String url) {
		// The header is shown by default.
		startActivity(context, url, true);
	}
	public static void startActivity(Context context, String url, boolean isShowHead) {
		new SmartIntent(context)
				.setClass(WebActivity.class)
				.putString(WebFragment.EXTRA_KEY_WEB_URL, url)
				.putBoolean(WebFragment.EXTRA_KEY_SHOW_HEAD, isShowHead)
				.go();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment consumes back key downs, so the default back handling is not reached while
		// it exists.
		if(mWebFragment != null && mWebFragment.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		// Checked here, ahead of onKeyDown, so a long press closes the screen whatever the page
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isLongPress()) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public static void clearCache(Context context){
		// CookieSyncManager.getInstance throws unless createInstance ran first; sync pushes the
		// removal to storage.
		CookieSyncManager.createInstance(context);

		CookieManager.getInstance().removeAllCookie();

		CookieSyncManager.getInstance().sync();
	}
}
