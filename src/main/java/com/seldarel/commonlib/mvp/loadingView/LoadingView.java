package com.seldarel.commonlib.mvp.loadingView;

import java.util.List;

/**
 * Page states (loading, content, empty, error) and the data a page shows, driven by its presenter.
 *
 * @param <T> type of one list item, or of the page's single bean
 */
public interface LoadingView<T> {

    void showEmpty();

    void showError();

    void showContent();

    void showLoading();

    /**
     * Loading shown inside the list itself (e.g. its header) instead of over the page.
     */
    void showLoadingRv();

    /**
     * A load finished, successful or not.
     */
    void onCompleted();

    /**
     * Whether another page can be loaded.
     */
    void hasMore(boolean hasMore);

    void resetData(List<T> datas);

    /**
     * Appends a following page after the shown items, whereas resetData replaces them.
     */
    void addData(List<T> datas);

    void resetBean(T t);

    void cleanData();
}
