package com.syvovan.commonmodel.network.movie

import com.seldarel.commonlib.mvp.loadingView.LoadingView
import com.syvovan.commonmodel.mvpImp.AbstractPresenter

/**
 * A MovieBeanObserver that also drives the LoadingView of the presenter's page, if it has one:
 * loading when the request starts (unless isShowLoading is false), the bean and the content on
 * success, empty for an empty result, error on failure.
 */
open class MovieSimpleBeanObserver<T> @JvmOverloads constructor(
    private val presenter: AbstractPresenter<*>,
    private val isShowLoading: Boolean = true
) : MovieBeanObserver<T>() {

    @Suppress("UNCHECKED_CAST")
    private val loadingView: LoadingView<Any?>?
        get() = presenter.getView()?.getLoadingView() as LoadingView<Any?>?

    override fun onStart() {
        super.onStart()
        if (isShowLoading) {
            loadingView?.showLoading()
        }
    }

    override fun onBusinessSuccess(response: MovieBaseResponse<T>, bean: T) {
        super.onBusinessSuccess(response, bean)
        loadingView?.resetBean(bean)
        loadingView?.showContent()
    }

    override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<T>) {
        super.onBusinessSuccessEmptyResult(response)
        loadingView?.showEmpty()
    }

    override fun onBizError(response: MovieBaseResponse<T>?) {
        super.onBizError(response)
        loadingView?.showError()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        loadingView?.showError()
    }
}
