package com.syvovan.commonmodel.network.movie

import com.syvovan.network.Network
import com.syvovan.network.OnNetworkNoticeListener

import io.reactivex.observers.DisposableObserver

/**
 * Dispatches a MovieBaseResponse envelope to the business callbacks. Expired tokens, intercepted
 * codes, error toasts and network errors go to the listener that MovieNetwork registered.
 */
open class MovieBeanObserver<T> : DisposableObserver<MovieBaseResponse<T>>() {

    private val listener: OnNetworkNoticeListener?
        get() = Network.getInstance().getOnNetworkNoticeListener(MovieNetwork.getModuleName())

    override fun onNext(response: MovieBaseResponse<T>) {
        listener?.dealDataAllBack(response)
        if (response.isTokenOutTime()) {
            listener?.onTokenOutTime()
        } else if (response.isInterceptErrorCode()) {
            listener?.interceptError()
        } else if (!response.isRightCodeResponse()) {
            onBusinessError(response.getErrorCodeMsg())
            onBizError(response)
        } else {
            @Suppress("UNCHECKED_CAST")
            val bean = response.get_ddata().data as T?
            if (bean == null) {
                onBusinessSuccessEmptyResult(response)
            } else {
                onBusinessSuccess(response, bean)
            }
        }
    }

    /**
     * Code OK with a payload.
     */
    open fun onBusinessSuccess(response: MovieBaseResponse<T>, bean: T) {
    }

    /**
     * Code OK but no payload.
     */
    open fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<T>) {
    }

    /**
     * Shows the server's message (the listener toasts it).
     */
    open fun onBusinessError(msg: String?) {
        listener?.onBusinessError(msg)
    }

    /**
     * A business error, after its message was shown.
     */
    open fun onBizError(response: MovieBaseResponse<T>?) {
    }

    override fun onError(e: Throwable) {
        listener?.onNetworkError(e)
    }

    override fun onComplete() {
    }
}
