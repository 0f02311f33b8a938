/*
 * Registers the movie module with the shared Network instance under the name from getModuleName.
 * init stores the caller's listener and supplies an OnNetworkNoticeListener that gives the base
 * URL, builds the OkHttp client, shows and hides a loading dialog, toasts business errors and
 * forwards token expiry, network errors and intercept errors to the caller. The client chains
 * HeadInterceptor, ApiRequestInterceptor and ApiResponseInterceptor in that order, so a request
 * gets headers, is wrapped in the JSON envelope and is then encrypted, while a response is
 * decrypted on its way back.
 */
package com.syvovan.commonmodel.network.movie;

import android.app.Activity;
import android.app.Application;

import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.dir.DirManager;
import com.syvovan.commonmodel.network.interceptor.interceptor.ApiRequestInterceptor;
import com.syvovan.commonmodel.network.interceptor.interceptor.ApiResponseInterceptor;
import com.syvovan.commonmodel.network.interceptor.interceptor.HeadInterceptor;
import com.syvovan.network.BaseResponseInterface;
import com.syvovan.network.ListResponse;
import com.syvovan.network.Network;
import com.syvovan.network.OnNetworkNoticeListener;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MovieNetwork {

    public static OnMovieNetWorkListener mOnMovieNetWorkListener;

    public static void init(final Application application, final OnMovieNetWorkListener onMovieNetWorkListener) {
        mOnMovieNetWorkListener = onMovieNetWorkListener;
        Network.getInstance().initNetworkNoticeListener(MovieNetwork.getModuleName(), new OnNetworkNoticeListener() {

            @Override
            public Map<String, String> getHttpHeader() {
                // The map is empty, so no extra headers come from this listener; HeadInterceptor
                // adds them on the client instead.
                return new HashMap<>();
            }

            @Override
            public String getBaseURL() {
                // The "movie.baseUrl" system property overrides the base URL; otherwise a fixed
                // default is used.
                return System.getProperty("movie.baseUrl", "https://api.movie.example/");
            }

            @Override
            public boolean isNeedGZip() {
                return true;
            }


            @Override
            public void dealDataAllBack(BaseResponseInterface baseResponse) {

            }

            @Override
            public OkHttpClient getOkHttpClient() {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // The cache limit is 50 * 1024 * 1024 = 52,428,800 bytes in the directory
                // DirManager gives for the application, and each call builds a new client with its
                // own Cache object.
                File file = new File(DirManager.getNetWorkCacheDir(ModelApplication.Companion.getApplication().getApplication()));
                Cache cache = new Cache(file, 50 * 1024 * 1024);
                builder.addInterceptor(new HeadInterceptor());
                builder.addInterceptor(new ApiRequestInterceptor(application));
                // OkHttp runs application interceptors in the order added, so this one must stay
                // after ApiRequestInterceptor for the envelope to be encrypted rather than the raw
                // body.
                builder.addInterceptor(new ApiResponseInterceptor(application));
                builder.cache(cache);
                //设置连接超时时间
                builder.connectTimeout(10, TimeUnit.SECONDS);
                //设置读取数据超时时间
                builder.readTimeout(20, TimeUnit.SECONDS);
                //设置写入数据超时时间
                builder.writeTimeout(20, TimeUnit.SECONDS);
                //设置错误重连
                builder.retryOnConnectionFailure(true);
                return builder.build();
            }

            @Override
            public void showLoading(Activity activity, String msg, boolean cancelable) {
                // A null activity skips the dialog, while dismissLoading always asks the manager
                // to dismiss.
                if (activity != null)
                    LoadingDialogManager.getInstance().createAndShow(activity, cancelable, msg);
            }

            @Override
            public void dismissLoading() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onBusinessError(String msg) {
                ToastUtil.showMessage(msg);
            }

            @Override
            public void onTokenOutTime() {
                // These two callbacks use the listener captured from init's parameter, while
                // interceptError reads the static field, which holds whichever listener the latest
                // init call stored.
                onMovieNetWorkListener.onTokenOutTime();
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                onMovieNetWorkListener.onNetworkError(throwable);
            }

            @Override
            public void interceptError() {
                mOnMovieNetWorkListener.onInterceptError();
            }

            @Override
            public void generateNextPage(ListResponse listResponse, Object request) {
                MovieBaseListRequest.generateNextPage(listResponse, request);
            }
        });
    }

    public static String getModuleName() {
        return  "SmiMovie";
    }

    public interface OnMovieNetWorkListener {
        void onTokenOutTime();

        void onNetworkError(Throwable throwable);

        void onInterceptError();
    }

    public static String SESSION_ID = "";


}
