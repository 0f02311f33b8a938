/*
 * Base presenter that keeps its view and the view's activity, and collects RxJava subscriptions so
 * they can all be dropped together. onCreate is final and only calls the initDataBeforeView hook.
 * onDestroy clears both disposable containers through unSubscribe. The remaining lifecycle
 * callbacks are empty, for subclasses to override.
 */
package com.syvovan.commonmodel.mvpImp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.syvovan.commonmodel.network.bean.MovieBaseListPage;
import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class AbstractPresenter<V extends ViewTemplate> implements PresenterTemplate {

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * addDisposable only fills mCompositeDisposable, so anything in this container has to be added
     * by subclasses directly; unSubscribe still clears it.
     */
    protected CompositeDisposable mCompositeDisposableCache = new CompositeDisposable();

    public StringBuilder mPage = new StringBuilder();

    public MovieBaseListPage page = new MovieBaseListPage();

    protected final V view;// 所持有的View

    private BaseActivity activity;


    public AbstractPresenter(V view) {
        this.view = view;
        // Read once here; getCurrentActivity asks the view again only if this came back null.
        this.activity = view.getCurrentActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Because onCreate is final, subclasses put their setup in initDataBeforeView.
        initDataBeforeView();
    }

    @NonNull
    public BaseActivity getCurrentActivity() {
        if (this.activity == null) {
            this.activity = this.view.getCurrentActivity();
        }
        return activity;
    }

    /**
     * 获取到绑定的View对象
     */
    public V getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        unSubscribe();// 取消所有订阅
    }

    @Override
    public void addDisposable(Disposable d) {
        mCompositeDisposable.add(d);
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            // clear() disposes the current entries but leaves the container usable, unlike
            // dispose(), so the presenter can subscribe again after unSubscribe.
            mCompositeDisposable.clear();
        }
        if (mCompositeDisposableCache != null) {
            mCompositeDisposableCache.clear();
        }
    }

    @Override
    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    protected void initDataBeforeView() {// 用于初始化所有操作，包含mAdapter，网络请求，数据库读取等等都应该放到这里
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onStop() {
    }

}
