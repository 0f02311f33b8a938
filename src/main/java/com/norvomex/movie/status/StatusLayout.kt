/*
 * StatusLayout is a FrameLayout that wraps one content view and swaps it with empty, loading or
 * error views, inflating each one the first time it is needed. attach picks the view to wrap and
 * its parent, hands them to a parse class chosen by the parent's type, and installs the listener.
 * Each show call goes through switchView: it hides all four children, reuses or inflates the
 * target through showView, notifies the listener, then starts or stops the loading animation.
 * OnStatusListener supplies layout ids, receives each view once when it is created, and keeps the
 * loading AnimationDrawable. The listener should be set before a state is first shown, because the
 * creation callbacks run only once per view.
 */
package com.norvomex.movie.status

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvomex.movie.status.parse.CommonParse
import com.norvomex.movie.status.parse.ConstraintParse
import com.norvomex.movie.status.parse.RelativeParse
import com.seldarel.commonlib.R

/**
 * 一个FrameLayout作为父布局,通过添加加载中,空布局,出错时的子布局实现无网络/空布局/加载中的状态
 */
class StatusLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The inflater is created lazily on first use, so a layout that never leaves the content state
     * never builds one.
     */
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    /**
     * 内容布局
     */
    private var contentView: View? = null
    /**
     * 空布局
     */
    private var emptyView: View? = null
    /**
     * 加载中视图
     */
    private var loadingView: View? = null
    /**
     * 错误布局
     */
    private var errorView: View? = null

    /**
     * 当前的状态
     */
    var currentStatus = STATUS_NONE
        /**
         * Only onFinishInflate and switchView change the status, so callers change it only through
         * the show methods.
         */
        private set
        get() {
            return field
        }

    /**
     * 空布局视图
     */
    var emptyLayoutRes = R.layout.view_status_layout_empty
    /**
     * 出错布局
     */
    var errorLayoutRes = R.layout.view_status_layout_error
    /**
     * 加载布局
     */
    var loadingLayoutRes = R.layout.view_status_layout_loading

    /**
     * 实现回调
     */
    var onStatusListener = object : OnStatusListener() {}

    /**
     * When the layout is declared in XML, a single child becomes the content view and the status
     * becomes STATUS_CONTENT. With no child, the status stays STATUS_NONE. With two or more
     * children, it throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        //只能由一个子布局
        if (childCount == 1) {
            contentView = getChildAt(0)
            // Because the status is already STATUS_CONTENT here, a later showContentLayout()
            // returns early until some other state has been shown.
            currentStatus = STATUS_CONTENT
        } else if (childCount > 1) {
            throw IllegalArgumentException("must only have a one child view")
        }
    }

    fun showEmptyStatus() {
        switchView(STATUS_EMPTY)
    }

    fun showLoadingStatus() {
        switchView(STATUS_LOADING)
    }

    fun showErrorStatus() {
        switchView(STATUS_ERROR)
    }

    fun showContentLayout() {
        switchView(STATUS_CONTENT)
    }


    /**
     * Returns null for STATUS_NONE, and also for STATUS_CONTENT when no content view has been set.
     */
    fun getCurrentStatusView(): View? {
        return when (currentStatus) {
            STATUS_CONTENT -> {
                contentView
            }
            STATUS_EMPTY -> {
                emptyView
            }
            STATUS_LOADING -> {
                loadingView
            }
            STATUS_ERROR -> {
                errorView
            }
            else -> {
                null
            }
        }
    }


    /**
     * 当手动设置isNeedAdd为false的时候则不添加进去,手动在xml中添加不加入
     * 给父布局中设置内容布局,并且以最后一次传入的布局为准
     *
     */
    fun setContentView(view: View, isNeedAdd: Boolean = true) {
        removeView(contentView)
        // The new view takes the old content view's visibility, so a view swapped in while an
        // empty or error state is showing stays hidden. With no earlier content view it starts
        // INVISIBLE and becomes visible on the next switch to STATUS_CONTENT.
        view.visibility = contentView?.visibility ?: View.INVISIBLE
        contentView = view
        // Pass false when the view is already in the hierarchy. It is then tracked and toggled but
        // not added a second time.
        if (isNeedAdd)
            addView(contentView)
    }

    private fun switchView(status: Int) {
        //如果相同状态则不再设置,减少不必要的开销
        if (status == currentStatus)
            // Repeating the current status does nothing: the listener is not notified and the
            // loading animation is not restarted.
            return
        currentStatus = status
        // All four views are hidden first, so exactly one of the non-null views ends up VISIBLE.
        // INVISIBLE keeps each view's layout space.
        emptyView?.visibility = View.INVISIBLE
        contentView?.visibility = View.INVISIBLE
        errorView?.visibility = View.INVISIBLE
        loadingView?.visibility = View.INVISIBLE
        when (status) {
            STATUS_CONTENT -> contentView?.visibility = View.VISIBLE
            STATUS_EMPTY -> {
                // The listener's id wins unless it returns NONE_LAYOUT (-1), in which case
                // emptyLayoutRes is used. The id matters only on the first show, because showView
                // reuses an existing view. Changing emptyLayoutRes after that has no effect.
                emptyView = showView(
                        emptyView,
                        if (onStatusListener.generateEmptyLayoutId() != NONE_LAYOUT)
                            onStatusListener.generateEmptyLayoutId()
                        else
                            emptyLayoutRes, status
                )
            }
            STATUS_LOADING -> {
                loadingView = showView(
                        loadingView,
                        if (onStatusListener.generateLoadingLayoutId() != NONE_LAYOUT)
                            onStatusListener.generateLoadingLayoutId()
                        else
                            loadingLayoutRes, status
                )
            }
            STATUS_ERROR -> {
                errorView = showView(
                        errorView,
                        if (onStatusListener.generateErrorLayoutId() != NONE_LAYOUT)
                            onStatusListener.generateErrorLayoutId()
                        else
                            errorLayoutRes, status
                )
            }
        }
        // The listener hears about the switch after the visibilities change. The animation is
        // handled after the loading view exists, so even the first loading show starts its
        // drawable.
        onStatusListener.onSwitchStatus(currentStatus)
        dealSwitchAction(status)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // In every state except STATUS_CONTENT, including STATUS_NONE, touches that reach this
        // layout are consumed, so they go no further up the view tree. In the content state,
        // FrameLayout's default handling applies.
        return currentStatus != STATUS_CONTENT || super.onTouchEvent(event)
    }

    /**
     * Only STATUS_LOADING starts the animation, and every other state stops it. Both calls do
     * nothing until a loading view has been created.
     */
    private fun dealSwitchAction(status: Int) {
        when (status) {
            STATUS_CONTENT -> {
                onStatusListener.stopLoadingAnim()
            }
            STATUS_EMPTY -> {
                onStatusListener.stopLoadingAnim()
            }
            STATUS_LOADING -> {
                onStatusListener.startLoadingAnim()
            }
            STATUS_ERROR -> {
                onStatusListener.stopLoadingAnim()
            }
        }
    }

    /**
     * If the view exists, it is made visible and returned. Otherwise it is inflated against this
     * layout, with attachToRoot false so the root's layout params are built for a FrameLayout. The
     * matching creation callback runs before addView, once per view. Because it is added last, the
     * new view is drawn above the earlier children.
     */
    private fun showView(
            view: View?,
            layoutRes: Int,
            status: Int
    ): View {
        val currentView: View? = view
        val resultView: View
        if (currentView != null) {
            currentView.visibility = View.VISIBLE
            resultView = currentView
        } else {
            val inflateView = mInflater.inflate(layoutRes, this, false)
            resultView = inflateView
            when (status) {
                STATUS_EMPTY -> {
                    onStatusListener.onCreateEmptyView(inflateView)
                }
                STATUS_LOADING -> {
                    onStatusListener.onCreateLoadingView(inflateView)
                }
                STATUS_ERROR -> {
                    onStatusListener.onCreateErrorView(inflateView)
                }
            }
            addView(inflateView)
        }
        return resultView
    }

    companion object {
        /**
         * 无错误,表示内容加载成功
         */
        const val STATUS_CONTENT = 0

        /**
         * 表示空布局
         */
        const val STATUS_EMPTY = 1

        /**
         * 表示加载中
         */
        const val STATUS_LOADING = 2

        /**
         * 表示出错,一般由于数据加载失败，网络异常….
         */
        const val STATUS_ERROR = 3

        /**
         * The starting value of currentStatus, before any state is shown.
         */
        const val STATUS_NONE = -1
        /**
         * A sentinel returned by the generate methods, meaning the listener supplies no layout and
         * the class property should be used.
         */
        const val NONE_LAYOUT = -1

        /**
         * @param listener 状态回调
         * @return 实例化的状态管理类
         */
        fun attach(
                activityOrFragmentOrView: Any,
                listener: OnStatusListener = object : OnStatusListener() {}
        ): StatusLayout {
            // An Activity wraps the first child of android.R.id.content. A platform Fragment wraps
            // the first child of its root view, so that view must already exist. A View wraps
            // itself, and its parent must be a ViewGroup or the cast throws.
            val context: Context
            val parentView: ViewGroup
            val childView: View
            when (activityOrFragmentOrView) {
                is Activity -> {
                    context = activityOrFragmentOrView
                    val activityContent = activityOrFragmentOrView.findViewById<View>(android.R.id.content) as ViewGroup
                    childView = activityContent.getChildAt(0)
                    parentView = activityContent
                }
                is Fragment -> {
                    context = activityOrFragmentOrView.activity
                    parentView = activityOrFragmentOrView.view as ViewGroup
                    childView = parentView.getChildAt(0)
                }
                is View -> {
                    childView = activityOrFragmentOrView
                    context = childView.context
                    parentView = activityOrFragmentOrView.parent as ViewGroup
                }
                else -> throw IllegalArgumentException(
                        "the argument's type must be Fragment or Activity: init(context)"
                )
            }
            // ConstraintLayout and RelativeLayout parents get their own parse class, and any other
            // ViewGroup uses CommonParse.
            val statusLayout = when (parentView) {
                is ConstraintLayout -> ConstraintParse(
                        childView,
                        parentView,
                        context
                ).createStatusLayout()
                is RelativeLayout -> RelativeParse(
                        childView,
                        parentView,
                        context
                ).createStatusLayout()
                else -> CommonParse(childView, parentView, context).createStatusLayout()
            }
            // Setting the listener here replaces the default. A listener assigned after the
            // loading view exists never receives onCreateLoadingView, so its animation calls do
            // nothing.
            statusLayout.onStatusListener = listener
            return statusLayout
        }
    }

    /**
     * Every member has a default, so an empty object expression is a working listener. It can
     * override any subset of the layout ids, creation hooks and click hooks.
     */
    abstract class OnStatusListener {
        /**
         * 加载动画
         */
        private var animDrawable: AnimationDrawable? = null

        /**
         * 返回新的加载布局Id
         */
        open fun generateLoadingLayoutId(): Int {
            // All three generate methods return NONE_LAYOUT by default, so the layout properties
            // on StatusLayout decide the layout.
            return StatusLayout.NONE_LAYOUT
        }

        /**
         * 返回新的空布局id
         */
        open fun generateEmptyLayoutId(): Int {
            return StatusLayout.NONE_LAYOUT
        }

        /**
         * 返回新的出错布局id
         */
        open fun generateErrorLayoutId(): Int {
            return StatusLayout.NONE_LAYOUT
        }

        /**
         * 布局创建回调 {@link  R.layout.view_status_layout_error}
         */
        open fun onCreateErrorView(view: View) {
            //必须命名为一样的名字
            val retryButton = view.findViewById<Button>(R.id.btnRetry)
            // The button is optional. Since onCreateErrorView runs only once per inflated error
            // view, the click listener is attached once.
            retryButton?.setOnClickListener {
                onErrorLayoutRetryClick(it)
            }
            val ivRetry = view.findViewById<ImageView>(R.id.ivRetry)
            val tvRetry = view.findViewById<TextView>(R.id.tvRetry)
            // Either view may be null if the error layout lacks that id.
            setErrorLayoutSetTextAndImage(ivRetry, tvRetry)
        }

        /**
         * 不能添加多次的点击事件,不然就是多次点击回调了
         */
        open fun onErrorLayoutRetryClick(view: View) {

        }

        /**
         * 设置错误布局的Image和Text
         * @param ivRetry
         * @param tvRetry
         */
        open fun setErrorLayoutSetTextAndImage(
                ivRetry: ImageView?,
                tvRetry: TextView?
        ) {

        }

        /**
         * 空布局创建回调 {@link  R.layout.view_status_layout_empty}
         */
        open fun onCreateEmptyView(view: View) {
            // The empty layout works like the error layout: each of the three ids is optional, and
            // the click hook is wired once when the view is created.
            val ivEmpty = view.findViewById<ImageView>(R.id.ivEmpty)
            val tvEmpty = view.findViewById<TextView>(R.id.tvEmpty)
            val btnEmpty = view.findViewById<Button>(R.id.btnEmpty)
            btnEmpty?.setOnClickListener {
                onEmptyLayoutClick(it)
            }
            setEmptyLayoutSetTextAndImage(ivEmpty, tvEmpty)
        }

        /**
         * 布局创建回调 {@link  R.layout.view_status_layout_loading}
         */
        fun onCreateLoadingView(view: View) {
            //必须命名为一样的名字
            val ivLoading = view.findViewById<ImageView>(R.id.ivLoading)
            // The loading layout must contain ivLoading, or this throws. Its drawable must be null
            // or an AnimationDrawable, otherwise the cast throws. A null drawable leaves the start
            // and stop calls as no-ops.
            animDrawable = ivLoading.drawable as AnimationDrawable?
        }

        /**
         * 不能添加多次的点击事件,不然就是多次点击回调了
         */
        open fun onEmptyLayoutClick(view: View) {}

        /**
         * 设置空布局的Image和Text
         * @param ivEmpty
         * @param tvEmpty
         */
        open fun setEmptyLayoutSetTextAndImage(
                ivEmpty: ImageView?,
                tvEmpty: TextView?
        ) {
        }

        /**
         * 状态切换
         * @param currentStatus STATUS_CONTENT = 0;STATUS_EMPTY = 1;STATUS_LOADING = 2;STATUS_ERROR = 3
         */
        open fun onSwitchStatus(currentStatus: Int) {}

        /**
         * These act on the drawable captured when the loading view was created, and only
         * dealSwitchAction calls them.
         */
        fun stopLoadingAnim() {
            animDrawable?.stop()
        }

        fun startLoadingAnim() {
            animDrawable?.start()
        }
    }

}
