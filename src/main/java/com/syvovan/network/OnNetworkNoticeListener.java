package com.syvovan.network;

import android.app.Activity;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * A module's network configuration and the hooks the shared layer calls back into. Registered
 * per module name with {@link Network#initNetworkNoticeListener(String, OnNetworkNoticeListener)}.
 */
public interface OnNetworkNoticeListener {

    Map<String, String> getHttpHeader();

    String getBaseURL();

    boolean isNeedGZip();

    /**
     * Sees every response envelope before it is dispatched.
     */
    void dealDataAllBack(BaseResponseInterface baseResponse);

    /**
     * Called when the module's first API is created, not at registration.
     */
    OkHttpClient getOkHttpClient();

    void showLoading(Activity activity, String msg, boolean cancelable);

    void dismissLoading();

    void onBusinessError(String msg);

    void onTokenOutTime();

    void onNetworkError(Throwable throwable);

    void interceptError();

    void generateNextPage(ListResponse listResponse, Object request);
}
