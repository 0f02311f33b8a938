package com.syvovan.network;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class HttpUtils {

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread. The
     * observer is added to the composite, so clearing it cancels the request.
     */
    public static <T> void request(Observable<T> observable, CompositeDisposable compositeDisposable, DisposableObserver<T> observer) {
        compositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
