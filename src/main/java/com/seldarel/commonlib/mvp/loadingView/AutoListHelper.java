/*
 * Connects an IvyRecyclerView, its SuperAdapter and an optional IvyRefresh pull-down container to
 * an AutoListHelperListener, so that both pull-down refresh and scroll-up load-more end in the
 * listener's onLoadData. The setters return the helper for chaining and must run before init(),
 * which fails unless setRecyclerView has supplied the list, adapter and listener. init() creates a
 * LoadingViewBuilder, installs the adapter's load-more listener and the refresh handler, gives the
 * builder references to the refresh view and this helper, hands the built status view to the
 * ViewTemplate, and by default starts the first load. Callers report results through the returned
 * builder.
 */
package com.seldarel.commonlib.mvp.loadingView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldarel.commonlib.base.adapter.SuperAdapter;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView;
import com.seldarel.commonlib.widget.refresh.IvyRefresh;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 *
 * 帮助list实现展示加载中，加载错误，加载空白，上拉加载更多，下拉刷新数据功能
 * 帮助list实现展示内容数据，支持2种不同类型的rv
 *
 */
public class AutoListHelper<T> {
    private SuperAdapter<T> mSuperAdapter;

    private IvyRefresh mIvyRefresh;

    /**
     * Defaults to true, which makes init() call onLoadData(true) right away; set it to false when
     * the caller starts the first load itself.
     */
    private boolean autoGetData = true;

    private AutoListHelperListener mAutoListHelperListener;

    private IvyRecyclerView mIvyRecyclerView;

    private LoadingViewBuilder mLoadingViewBuilder;

    private ViewTemplate mViewTemplate;

    /**
     * The view template receives the built loading view in init(); init skips that step when the
     * template is null.
     */
    public AutoListHelper(@NonNull ViewTemplate viewTemplate) {
        this.mViewTemplate = viewTemplate;
    }

    /**
     * Optional: without a refresh view no PtrHandler is installed, so only load-more can trigger
     * onLoadData.
     */
    public AutoListHelper<T> setRefresh(@NonNull IvyRefresh ivyRefresh) {
        this.mIvyRefresh = ivyRefresh;
        return this;
    }

    public AutoListHelper<T> setAutoGetData(boolean autoGetData) {
        this.autoGetData = autoGetData;
        return this;
    }

    /**
     * 设置RV和它的适配器
     *
     * @param recyclerView
     * @param adapter
     * @return
     */
    public AutoListHelper<T> setRecyclerView(@NonNull IvyRecyclerView recyclerView, @NonNull SuperAdapter<T> adapter
            , @NonNull AutoListHelperListener autoListHelperListener) {
        // init() checks that all three of these fields are non-null and throws
        // IllegalArgumentException otherwise.
        this.mIvyRecyclerView = recyclerView;
        this.mSuperAdapter = adapter;
        this.mAutoListHelperListener = autoListHelperListener;
        return this;
    }

    /**
     * 获取加载更多和下拉刷新监听器
     *
     * @return
     */
    public AutoListHelperListener getAutoListHelperListener() {
        return mAutoListHelperListener;
    }

    /**
     * Must be called after setRecyclerView (and after setRefresh and setAutoGetData if they are
     * used), because it reads those fields only once, here.
     */
    public LoadingViewBuilder<T> init() {
        if (mIvyRecyclerView == null || mSuperAdapter == null ||
                mAutoListHelperListener == null) {
            throw new IllegalArgumentException("please use setRecyclerView() function");
        }
        final LoadingViewBuilder loadingViewBuilder = LoadingViewBuilder.create(mIvyRecyclerView,
                mSuperAdapter);
        mSuperAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With rows present, load-more asks for the next page via onLoadData(false). With
                // an empty list there is no page to follow, so the load-more footer is closed
                // instead; the close is posted so that hasMore(false), which notifies an item
                // removal, runs after this adapter callback returns.
                if (mSuperAdapter.getData().size() > 0) {
                    //上拉加载更多
                    goToLoadData(false);
                } else {
                    mIvyRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingViewBuilder.hasMore(false);
                        }
                    });
                }
            }
        });
        if (mIvyRefresh != null) {
            mIvyRefresh.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A listener that returns true here decides alone whether pull-down may start;
                    // otherwise pulling is allowed only when the list is at its top.
                    if (mAutoListHelperListener.isInterruptCheckCanRefresh()) {
                        return mAutoListHelperListener.onCheckCanRefresh();
                    } else {
                        return canScrollVerticallyDown(loadingViewBuilder, mIvyRecyclerView);
                    }
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    //下拉刷新数据
                    goToLoadData(true);
                }
            });
        }
        // The builder needs these before build(): the refresh view so onCompleted can stop the
        // header, and this helper so status callbacks can reach the listener.
        loadingViewBuilder.setIvyRefresh(mIvyRefresh);
        loadingViewBuilder.setAutoListHelper(this);
        // The notice flags are read once here, so later changes in the listener's return values
        // have no effect.
        loadingViewBuilder.setIsNeedEmptyOrErrorNotices(mAutoListHelperListener.isNeedEmptyNotices(),
                mAutoListHelperListener.isNeedErrorNotices());
        if (mViewTemplate != null) {
            // build() attaches the StatusLayout around the recycler view; the template can then
            // drive states through getLoadingView().
            mViewTemplate.setLoadingView(loadingViewBuilder.build());
        }
        showLoadingRv(loadingViewBuilder);
        // The first automatic load counts as a refresh, so the listener receives true.
        if (autoGetData()) {
            goToLoadData(true);
        }
        return loadingViewBuilder;
    }

    private boolean autoGetData() {
        return autoGetData;
    }

    /**
     * 判断传递过来的rv,是否可以垂直滑动,针对2种不同类型的rv
     * 第一个:该rv为ivyRecyclerView 采取loadingViewBuilder.isLoadingRv() 配合列表头布局是否显示处理
     * 第二个:该rv为recyclerView 直接判断是否可以滑动
     * @param loadingViewBuilder
     * @param rv
     * @return
     */
    public static boolean canScrollVerticallyDown(LoadingViewBuilder loadingViewBuilder, View rv) {
        // Returns true when pull-down refresh may start. canScrollVertically(rv, -1) is true while
        // content can still scroll toward the top; for example, with the list scrolled three rows
        // down it is true, this returns false, and no refresh starts. Because
        // LoadingViewBuilder.isLoadingRv() returns false, the scroll test is the branch taken.
        if (loadingViewBuilder.isLoadingRv()) {
            return loadingViewBuilder.loadRvCanScrollVer();
        } else {
            return !ViewCompat.canScrollVertically(rv, -1);
        }
    }

    public void setLoadingViewBuilder(LoadingViewBuilder loadingViewBuilder) {
        this.mLoadingViewBuilder = loadingViewBuilder;
    }

    private void showLoadingRv(LoadingViewBuilder<T> loadingViewBuilder) {
    }

    /**
     * 下拉刷新和上拉加载更多，都走这个方法
     *
     * @param isRefresh 是否是下拉刷新
     */
    private void goToLoadData(boolean isRefresh) {
        // Refresh and load-more both pass through here unchanged; only the flag tells them apart.
        mAutoListHelperListener.onLoadData(isRefresh);
    }

}
