package com.seldarel.commonlib.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;

/**
 * @Desc:
 * 抽取基础view各种类型通用方法。减少presenter中重复方法
 */
public interface ViewTemplate extends BaseView {

    /**
     * @return a abstract object which has main features of Activity or Fragment,
     * @desc can be used to finish , startactivity ,close loading etc.
     */
    BaseActivity getCurrentActivity();

    /**
     * 弹出加载一般提示对话框
     *
     * @param msg      提示内容
     * @param cancelable 是否可以点击back取消标记
     */
    void showLoadingDialog(@Nullable String msg, boolean cancelable);

    /**
     * 弹出加载一般提示对话框
     *
     * @param title    标题内容
     * @param msg      提示内容
     * @param cancelable 是否可以点击back取消标记
     */
    void showLoadingDialog(@Nullable String title, @Nullable String msg, boolean cancelable);

    /**
     * 隐藏加载一般提示对话框
     */
    void hideLoadingDialog();

    /**
     * 结束当前页面
     */
    void finish();

    /**
     * 获取回传过来的bundle
     */
    Bundle getBundle();

    /**
     * 获取loadingview
     *
     * @return loadingview 对象
     */
    LoadingView getLoadingView();

    /**
     * setLoadingView
     *
     * @param loadingView loadingview
     */
    void setLoadingView(LoadingView loadingView);

}
