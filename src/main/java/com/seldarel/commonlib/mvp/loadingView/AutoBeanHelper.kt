/*
 * Switches a page between loading, error, empty and content states through a StatusLayout attached
 * to the given view, using whether a bean has been set to decide if a status screen may cover data
 * already on screen. Callers chain the setters, then call create(), which registers the helper as
 * the ViewTemplate's loading view and, unless auto-fetching was turned off, asks the listener to
 * fetch data. The listener supplies the fetch, optional placeholder layout ids and click handling.
 * resetBean must receive the loaded data for the has-data checks to take effect.
 */
package com.seldarel.commonlib.mvp.loadingView

import android.view.View
import com.norvomex.movie.status.StatusLayout
import com.seldarel.commonlib.mvp.ViewTemplate

class AutoBeanHelper<T>(private val viewTemplate: ViewTemplate, view: Any, private val onAutoBeanHelperListener: OnAutoBeanHelperListener) :
    LoadingView<Any?> {
    /**
     * Set only through resetBean; non-null means data is showing, which lets showError, showEmpty
     * and showLoading keep the content visible.
     */
    private var bean: Any? = null

    // 是有bean的时候是否显示loading页面
    private var isShowLoadingWhenHasData = false

    // 是有bean的时候是否显示error页面
    private var isShowErrorWhenHasData = false

    //有bean的时候是否显示empty页面
    private var isShowEmptyWhenHasData = false
    private var isAutoGetData = true // 初始化时候是否自动获取数据, 默认自动获取

    private val mStatusLayout: StatusLayout

    init {
        // The onStatusListener getter builds a new object on each read; it is read once here and
        // handed to the StatusLayout.
        mStatusLayout = StatusLayout.attach(view, onAutoBeanHelperListener.onStatusListener)
    }

    fun setShowLoadingWhenHasData(showLoadingWhenHasData: Boolean): AutoBeanHelper<T> {
        isShowLoadingWhenHasData = showLoadingWhenHasData
        return this
    }

    fun setShowErrorWhenHasData(showErrorWhenHasData: Boolean): AutoBeanHelper<T> {
        isShowErrorWhenHasData = showErrorWhenHasData
        return this
    }

    fun setShowEmptyWhenHasData(showEmptyWhenHasData: Boolean): AutoBeanHelper<T> {
        isShowEmptyWhenHasData = showEmptyWhenHasData
        return this
    }

    fun setAutoGetData(autoGetData: Boolean): AutoBeanHelper<T> {
        isAutoGetData = autoGetData
        return this
    }

    /**
     * With a bean and the flag false, an error falls back to the content layout and the listener's
     * showError callback is skipped, so a failed refresh keeps the shown data.
     */
    override fun showError() {
        if (bean != null && !isShowErrorWhenHasData) {
            mStatusLayout.showContentLayout()
        } else {
            onAutoBeanHelperListener.showError()
            mStatusLayout.showErrorStatus()
        }
    }

    /**
     * Same rule as showError: an existing bean keeps the content unless isShowEmptyWhenHasData is
     * true.
     */
    override fun showEmpty() {
        if (bean != null && !isShowEmptyWhenHasData) {
            mStatusLayout.showContentLayout()
        } else {
            onAutoBeanHelperListener.showEmpty()
            mStatusLayout.showEmptyStatus()
        }
    }

    override fun showContent() {
        onAutoBeanHelperListener.showContent()
        mStatusLayout.showContentLayout()
    }

    /**
     * Without a bean, or with the flag set, the loading status is shown; otherwise nothing
     * changes, so a refresh does not hide existing content.
     */
    override fun showLoading() {
        if (bean == null || isShowLoadingWhenHasData) {
            mStatusLayout.showLoadingStatus()
        }
    }

    override fun showLoadingRv() {}
    /**
     * Passing null makes later error, empty and loading calls show their status screens again.
     */
    override fun resetBean(bean: Any?) {
        this.bean = bean
    }

    override fun addData(list: List<*>) {}
    override fun resetData(list: List<*>) {}
    override fun cleanData() {}
    override fun onCompleted() {}
    override fun hasMore(hasMore: Boolean) {}

    /**
     * Setters must run before this, since isAutoGetData is read only here.
     */
    fun create() {
        viewTemplate.setLoadingView(this)
        if (isAutoGetData) {
            onAutoBeanHelperListener.getDataFromServer()
        }
    }

    abstract class OnAutoBeanHelperListener {
        /**
         * 在页面加载完成时显示内容
         */
        open fun showContent() {}

        abstract fun getDataFromServer()

        /**
         * 在显示error层回调
         */
        open fun showError() {}

        /**
         * 在显示empty层回调
         */
        open fun showEmpty() {}

        /**
         * 传递error占位布局
         */
        open fun generateErrorLayoutId(): Int {
            // Subclasses override to supply a layout id; the default is -1.
            return -1
        }

        /**
         * 传递empty占位布局
         */
        open fun generateEmptyLayoutId(): Int {
            return -1
        }

        /**
         * 点击empty层回调
         */
        open fun onEmptyLayoutClick(view: View) {}

        /**
         * 传递占位布局的监听
         */
        open val onStatusListener: StatusLayout.OnStatusListener
            get() = object : StatusLayout.OnStatusListener() {
                // A retry click on the error layout runs the default handling, then fetches again
                // through getDataFromServer.
                override fun onErrorLayoutRetryClick(view: View) {
                    super.onErrorLayoutRetryClick(view)
                    getDataFromServer()
                }

                override fun generateEmptyLayoutId(): Int {
                    return this@OnAutoBeanHelperListener.generateEmptyLayoutId()
                }

                override fun generateErrorLayoutId(): Int {
                    return this@OnAutoBeanHelperListener.generateErrorLayoutId()
                }

                override fun onEmptyLayoutClick(view: View) {
                    super.onEmptyLayoutClick(view)
                    this@OnAutoBeanHelperListener.onEmptyLayoutClick(view)
                }
            }
    }
}
