package com.seldarel.commonlib.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter side of the MVP pair: the host activity or fragment forwards its lifecycle here, and the
 * presenter keeps the RxJava subscriptions it starts.
 */
public interface PresenterTemplate {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Forwarded from the host, so the presenter can handle results of activities it started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 添加订阅
     */
    void addDisposable(Disposable d);

    /**
     * 取消所有订阅
     */
    void unSubscribe();

    /**
     * Container of the presenter's subscriptions, for calls that take a CompositeDisposable, such
     * as LoadconfUtils.loadconf.
     */
    CompositeDisposable getCompositeDisposable();
}
