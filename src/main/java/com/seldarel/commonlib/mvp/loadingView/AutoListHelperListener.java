/*
 * Callbacks that a list screen extends to load data and customise its status views; only
 * onLoadData must be implemented. AutoListHelper calls onLoadData for the first load, refresh and
 * load-more, asks the refresh-check pair from its pull handler, and reads the two notice flags
 * once in init(). LoadingViewBuilder calls the remaining methods from its StatusLayout callbacks
 * and its show methods. The defaults keep the built-in behaviour: retry and empty clicks are not
 * consumed, both notices are on, and no custom empty layout is supplied.
 */
package com.seldarel.commonlib.mvp.loadingView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * 使用上拉用于上拉加载更多
 * 下拉时，用于下拉刷新
 */
public abstract class AutoListHelperListener {

    /**
     * 为了让onCheckCanRefresh生效
     *
     * @return
     */
    public boolean isInterruptCheckCanRefresh() {
        // Returning true hands the pull-down decision to onCheckCanRefresh; the default false
        // keeps the helper's scroll-position test.
        return false;
    }

    /**
     * 判断listview现在是否能执行下拉刷新。
     *
     * @return
     */
    public boolean onCheckCanRefresh() {
        // Consulted only when isInterruptCheckCanRefresh returns true; the default false would
        // then block pull-down refresh entirely.
        return false;
    }

    /**
     * 既可用于下拉刷新，也可用于上拉加载更多。
     * 如果传了true说明是下拉刷新数据，如果是false说明是上拉加载更多数据
     * @param isRefresh
     */
    public abstract void onLoadData(boolean isRefresh);

    /**
     * 数据出来了，停止下拉刷新显示
     */
    public void complete() {
    }

    /**
     * 是否需要显示empty的状态和事件
     *
     * @return
     */
    public boolean isNeedEmptyNotices() {
        // False stops LoadingViewBuilder.showEmpty from changing the view and from calling
        // showEmpty here.
        return true;
    }

    /**
     * 是否需要显示error的状态和事件
     *
     * @return
     */
    public boolean isNeedErrorNotices() {
        return true;
    }

    /**
     * 设置listview错误状态显示自定义事件
     *
     * @param v
     * @return
     */
    public boolean setRetryEvent(View v) {
        // Returning true consumes the retry click; with false the builder calls onLoadData(true)
        // to reload from the first page.
        return false;
    }

    /**
     * 设置listview空白状态显示自定义事件
     *
     * @param v
     * @return
     */
    public boolean setEmptyEvent(View v) {
        return false;
    }

    /**
     * 设置listview空白状态显示内容和icon
     *
     * @param icon
     * @param text
     */
    public void setEmptyLayoutSetTextAndImage(ImageView icon, TextView text) {
    }

    /**
     * 设置listview空白状态显示布局id
     *
     * @return
     */
    public int generateEmptyLayoutId() {
        // Returned unchanged to StatusLayout through the builder's generateEmptyLayoutId callback.
        return -1;
    }

    public void onEmptyLayoutClick(View view) {

    }

    /**
     * 获取RV关联布局文件
     * @return
     */
    public int getRvReferToLayout(){
        return 0;
    }

    /**
     * 创建空布局View
     * @param view
     */
    public void onCreateEmptyView(View view){

    }

    /**
     * 显示空布局状态时回调
     */
    public void showEmpty(){
    }

    /**
     * 显示失败状态时回调
     */
    public void showError(){
    }
    /**
     * 显示内容状态时回调
     */
    public void showContent(){
    }
}
