/*
 * Implements LoadingView for one SuperAdapter-backed IvyRecyclerView: it switches a StatusLayout
 * between loading, empty, error and content states and turns load results into adapter and
 * refresh-header updates. create() only stores the list and adapter; AutoListHelper then sets the
 * refresh view, its own reference and the notice flags before calling build(), which attaches the
 * StatusLayout once and starts in the content state. The show methods call getStatusLayout()
 * without a null check, so build() must run first. Status-layout events and state changes are
 * forwarded to the helper's listener when one can be reached.
 */
package com.seldarel.commonlib.mvp.loadingView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.movie.status.StatusLayout;
import com.seldarel.commonlib.base.adapter.SuperAdapter;
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView;
import com.seldarel.commonlib.widget.refresh.IvyRefresh;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 *
 * ListView等状态view的处理
 */
public class LoadingViewBuilder<T> implements LoadingView<T> {

    /**
     * Created by build() on its first call and reused on later calls.
     */
    private StatusLayout mStatusLayout;

    /**
     * Both flags default to true and are overwritten from the listener in AutoListHelper.init().
     */
    private boolean isNeedEmptyNotices = true;
    private boolean isNeedErrorNotices = true;

    private IvyRefresh mIvyRefresh;
    private AutoListHelper mAutoListHelper;
    private IvyRecyclerView mRecyclerView;
    private SuperAdapter<T> mAdapter;

    public static <T> LoadingViewBuilder<T> create(IvyRecyclerView recyclerView,
                                                   SuperAdapter<T> adapter) {
        return new LoadingViewBuilder<>(recyclerView, adapter);
    }

    private LoadingViewBuilder(IvyRecyclerView recyclerView,
                               SuperAdapter<T> adapter) {
        this.mRecyclerView = recyclerView;
        this.mAdapter = adapter;
    }

    public LoadingViewBuilder<T> build() {
        // The null guard makes repeated build() calls return this builder without attaching a
        // second layout.
        if (mStatusLayout == null) {
            mStatusLayout = StatusLayout.Companion.attach(mRecyclerView, new StatusLayout.OnStatusListener() {
                @Override
                public void onErrorLayoutRetryClick(View view) {
                    super.onErrorLayoutRetryClick(view);
                    // Without a helper the click does nothing; retry falls back to a full refresh
                    // only when the listener does not consume the click.
                    if (mAutoListHelper == null || mAutoListHelper.getAutoListHelperListener() == null) {
                        return;
                    }
                    if (!mAutoListHelper.getAutoListHelperListener().setRetryEvent(view)) {
                        //重试
                        mAutoListHelper.getAutoListHelperListener().onLoadData(true);
                    }
                }

                @Override
                public void onCreateEmptyView(@NotNull View emptyLayout) {
                    super.onCreateEmptyView(emptyLayout);
                    // Passes the new empty view on so the listener can bind its own widgets inside
                    // it.
                    mAutoListHelper.getAutoListHelperListener().onCreateEmptyView(emptyLayout);
                }

                @Override
                public int generateEmptyLayoutId() {
                    // The listener's id is passed through as is; the listener default is -1.
                    return mAutoListHelper.getAutoListHelperListener().generateEmptyLayoutId();
                }


                @Override
                public void setEmptyLayoutSetTextAndImage(@Nullable ImageView icon, @Nullable TextView content) {
                    super.setEmptyLayoutSetTextAndImage(icon, content);
                    if (mAutoListHelper.getAutoListHelperListener() != null) {
                        mAutoListHelper.getAutoListHelperListener().setEmptyLayoutSetTextAndImage(icon, content);
                    }

                }

                @Override
                public void onEmptyLayoutClick(@NotNull View view) {
                    super.onEmptyLayoutClick(view);
                    if (mAutoListHelper.getAutoListHelperListener() != null) {
                        mAutoListHelper.getAutoListHelperListener().onEmptyLayoutClick(view);
                    }
                }
            });
            // Starting in the content state keeps the list itself visible until a show method
            // switches the state.
            mStatusLayout.showContentLayout();
        }
        return this;
    }

    public void setAutoListHelper(AutoListHelper autoListHelper) {
        this.mAutoListHelper = autoListHelper;
    }

    public void setIsNeedEmptyOrErrorNotices(boolean isNeedEmptyNotices, boolean isNeedErrorNotices) {
        this.isNeedEmptyNotices = isNeedEmptyNotices;
        this.isNeedErrorNotices = isNeedErrorNotices;
    }

    public void setIvyRefresh(IvyRefresh ivyRefresh) {
        this.mIvyRefresh = ivyRefresh;
    }

    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void showEmpty() {
        // When empty notices are off, showEmpty changes nothing and calls no callback.
        if (isNeedEmptyNotices) {
            getStatusLayout().showEmptyStatus();
            if (mAutoListHelper != null && null != mAutoListHelper.getAutoListHelperListener()) {
                mAutoListHelper.getAutoListHelperListener().showEmpty();
            }
        }
    }

    @Override
    public void showError() {
        // The error view appears only when there are no rows. For example, if page two fails with
        // 20 rows already loaded, the rows stay on screen and the state does not change.
        if (mAdapter == null || mAdapter.getData().size() < 1) {
            if (isNeedErrorNotices) {
                getStatusLayout().showErrorStatus();
                if (mAutoListHelper != null && null != mAutoListHelper.getAutoListHelperListener()) {
                    mAutoListHelper.getAutoListHelperListener().showError();
                }
            }
        }
    }

    @Override
    public void showContent() {
        getStatusLayout().showContentLayout();
        if (mAutoListHelper != null && null != mAutoListHelper.getAutoListHelperListener()) {
            mAutoListHelper.getAutoListHelperListener().showContent();
        }
    }

    @Override
    public void showLoading() {
        // The full-screen loading state is shown only for an empty list, so a refresh over
        // existing rows keeps them visible.
        if (mAdapter.getData().size() == 0) {
            getStatusLayout().showLoadingStatus();
        }
    }

    /**
     * Always false here, so AutoListHelper.canScrollVerticallyDown always uses the plain scroll
     * test.
     */
    public boolean isLoadingRv() {
        return false;
    }

    /**
     * 列表顶部loading布局是否应该显示，针对那种特别的列表采取的一种判断机制。（showLoading和showLoadingRv方法要匹配使用）
     *
     * @return
     */
    public boolean loadRvCanScrollVer() {
        return false;
    }

    @Override
    public void showLoadingRv() {
    }

    @Override
    public void onCompleted() {
        // The order is: tell the listener, stop the refresh header, then end a load-more that is
        // still pending as a failure, so the footer does not stay in its loading state.
        if (mAutoListHelper != null && null != mAutoListHelper.getAutoListHelperListener()) {
            mAutoListHelper.getAutoListHelperListener().complete();
        }
        refreshComplete();
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFailure();
        }
    }

    private void refreshComplete() {
        // The header is stopped only while it is refreshing, so completing a load-more leaves it
        // alone.
        if (mIvyRefresh != null) {   //下拉刷新
            if (mIvyRefresh.isRefreshing()) {
                mIvyRefresh.refreshComplete();
            }
        }
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Each branch acts only on a state change, so repeated calls are harmless. true opens
        // load-more (argument 0) and notifies the footer slot at getItemCount(); false removes
        // that slot and calls loadComplete, but only while load-more is open.
        if (hasMore) {//还有更多数据
            if (!mAdapter.isLoading()) {
                mAdapter.openLoadAnimation();
                mAdapter.openLoadMore(0);
                mAdapter.notifyItemInserted(mAdapter.getItemCount());
                mAdapter.notifyItemChanged(mAdapter.getItemCount());
            }
        } else {
            if (mAdapter.isLoading()) {
                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                mAdapter.loadComplete();
            }
        }
    }

    @Override
    public void resetData(List<T> datas) {
        // Replaces all rows, for a refresh; addData below appends the rows of a following page.
        mAdapter.setNewData(datas);
    }

    @Override
    public void addData(List<T> datas) {
        mAdapter.addData(datas);
    }

    @Override
    public void resetBean(T t) {

    }

    /**
     * 清除数据
     */
    @Override
    public void cleanData() {
        // A fresh empty list replaces the adapter's data.
        mAdapter.setNewData(new ArrayList<T>());
    }

    /**
     * 重置view和data的状态为初始状态
     * <p>
     * 如：列表经过切换头布局等情况后，需要重新恢复初始状态调用该方法！！！
     */
    public void resetViewAndDataToCreateStatus() {
        // The order returns the list to its initial state: stop any refresh, drop the rows, close
        // load-more, then show the content layout.
        refreshComplete();
        mAdapter.clearData();
        hasMore(false);
        showContent();
    }
}
