/*
 * Base activity for MVP screens. Its final onCreate fixes the order: onCreatePrepare before
 * super.onCreate, presenter creation, setContentView with the subclass layout, status bar setup,
 * then init. init calls presenter.onCreate, then the subclass hooks findViews, both setupView
 * variants and setListeners. Later lifecycle callbacks and onActivityResult are forwarded to the
 * presenter whenever one exists. It also shows and hides loading dialogs through the shared
 * LoadingDialogManager, can close the keyboard on touches, and returns the intent extras as a
 * Bundle.
 */
package com.syvovan.commonmodel.mvpImp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.syvovan.commonmodel.R;
import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.keyboard.TouchEmptyCloseKeyBoardUtils;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;

import io.reactivex.annotations.Nullable;

public abstract class BaseActivityTemp<P extends PresenterTemplate> extends BaseActivity implements ViewTemplate {

    /**
     * volatile so the double-checked lock in getPresenter never sees a half-published reference
     * from another thread.
     */
    private volatile P presenter;                      // 持有的Presenter

    private final Object synObj = new Object();

    public TouchEmptyCloseKeyBoardUtils mTouchEmptyCloseKeyBoardUtils = new TouchEmptyCloseKeyBoardUtils();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, giving subclasses a chance to act before the superclass's
        // setup.
        onCreatePrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Created before init so that presenter.onCreate in init has a target. createPresenter may
        // return null, and every forward below checks for that.
        initPresenter();// 初始化Presenter
        setContentView(getLayoutResId());// 设置View。
        // After setContentView, so the status bar setup finds the layout's root and top view.
        setTitleBarModel();
        init(savedInstanceState);
    }

    public void setTitleBarModel() {
        // In transparent mode the content is drawn under the status bar and a layout_top_view
        // spacer takes its height. Otherwise the root view fits system windows, so the content
        // starts below the bar.
        if (isTransparentStatusBar()) {
            // 透明状态栏
            StatusBarUtil.setTranslucentStatus(BaseActivityTemp.this);
            // 模拟状态栏高度
            imitateStatusBar();
        } else {
            StatusBarUtil.setRootViewFitsSystemWindows(BaseActivityTemp.this, true);
        }
        // 设置状态栏图片深色和浅色
        if (!StatusBarUtil.setStatusBarDarkTheme(BaseActivityTemp.this, true)) {
            StatusBarUtil.setStatusBarColor(BaseActivityTemp.this, 0x55000000);
        } else {
            StatusBarUtil.setStatusBarColor(BaseActivityTemp.this, ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * 模拟状态栏高度：将 layout_top_view 的高度设置为 {@link StatusBarUtil#getStatusBarHeight}
     */
    private void imitateStatusBar() {
        try {
            View view = findViewById(R.id.layout_top_view);
            if (view != null) {
                // The new params must match the parent's type, so only RelativeLayout and
                // LinearLayout parents are handled; other parents leave the view unchanged. The
                // new params carry only width and height, so rules or margins from the XML are
                // replaced. Any exception is printed and ignored.
                if (view.getParent() instanceof RelativeLayout) {
                    view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            StatusBarUtil.getStatusBarHeight(BaseActivityTemp.this)));
                } else if (view.getParent() instanceof LinearLayout) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            StatusBarUtil.getStatusBarHeight(this)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPresenter() {
        presenter = createPresenter();
    }

    protected void onCreatePrepare(Bundle savedInstanceState) {
    }

    public P getPresenter() {
        // onCreate normally sets presenter already. This lazily creates it when it is read
        // earlier, or when createPresenter returned null then, in which case every call retries
        // createPresenter.
        if (presenter == null) {
            synchronized (synObj) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
            }
        }
        return presenter;
    }

    public boolean isNeedTouchCloseKeyBoard() {
        return false;
    }

    /**
     * 是否拦截事件传递
     *
     * @return true 时直接以 {@link TouchEmptyCloseKeyBoardUtils#autoClose} 的结果作为事件分发结果
     */
    public boolean isTouchCloseInterceptEvent() {
        return false;
    }

    protected final void init(Bundle savedInstanceState) {
        // presenter.onCreate runs before findViews, so a presenter's initDataBeforeView cannot
        // rely on views looked up by the subclass. setupView(Bundle) runs before setupView().
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);// 初始化所有数据
        }
        findViews();// 初始化View，一般初始化view必须在setContentView后，即
        // init操作后
        setupView(savedInstanceState);
        setupView();
        setListeners();// 对各类组件进行监听
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (presenter != null) {
            presenter.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        // The superclass is destroyed before the presenter is told; the presenter then clears its
        // subscriptions.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void findViews();

    protected void setupView(Bundle savedInstanceState) {

    }

    protected abstract void setupView();

    protected abstract void setListeners();

    protected abstract P createPresenter();

    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }

    /**
     * 将 onActivityResult 转发给 Presenter
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 是否透明状态栏，注意：当此方法返回true时 需要在主视图的布局中加入一个 layout_top_view，
     * 由{@link #imitateStatusBar()}将其高度设置为实际的状态栏高度
     *
     * @return 默认 false
     */
    public boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isNeedTouchCloseKeyBoard()) {
            // autoClose runs on every touch while the feature is enabled. Its result replaces
            // normal dispatch only when isTouchCloseInterceptEvent returns true; otherwise the
            // event still goes to super.
            boolean enable = mTouchEmptyCloseKeyBoardUtils.autoClose(this, ev);
            if (isTouchCloseInterceptEvent()) {
                return enable;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Bundle getBundle() {
        // Never returns null: with no extras an empty Bundle is returned, so callers can read keys
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle;
        }
        return new Bundle();
    }

    @Override
    public void hideLoadingDialog() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void showLoadingDialog(@Nullable String message, boolean cancelable) {
        // Any current loading dialog is dismissed before a new one is created, so at most one is
        // shown from here.
        hideLoadingDialog();
        LoadingDialogManager.getInstance().createAndShow(BaseActivityTemp.this, cancelable, message);
    }

    @Override
    public void showLoadingDialog(@Nullable String title, @Nullable String message, boolean cancelable) {
        hideLoadingDialog();
        LoadingDialogManager.getInstance().createAndShow(BaseActivityTemp.this, cancelable, title, message);
    }

    /**
     * Only stored and returned here; other code sets it and uses it.
     */
    private LoadingView mLoadingView;

    @Override
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void setLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

}
