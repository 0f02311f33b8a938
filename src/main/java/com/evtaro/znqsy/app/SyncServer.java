package com.evtaro.znqsy.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.service.znqsy.request.InitdevcodeRequest;
import com.evtaro.znqsy.service.znqsy.response.InitdevcodeBean;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.utils.SystemUtil;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Keeps the device registered and the stored user in step with the server. Any service call
 * refused for lack of a device code asks it for one; the code is written to the device code file
 * the request headers read, then the device user is fetched. It is registered as lifecycle
 * callbacks only to hold the application context; before that blankj's Utils.getApp() is used.
 */
public class SyncServer implements Application.ActivityLifecycleCallbacks {

    private static SyncServer instance;

    /**
     * Lives as long as the app, so requests are never cancelled by a closing screen.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private Context mContext;

    /**
     * True while an initdevcode request is on its way, so repeated refusals start only one.
     */
    private boolean mDevcodeRequesting;

    /**
     * True when the stored user is up to date with the server; reset after payment, logout and
     * unregister so the next getUinfo fetches again.
     */
    private boolean syncUserInfo;

    public static synchronized SyncServer getInstance() {
        if (instance == null) {
            instance = new SyncServer();
        }
        return instance;
    }

    private Context getContext() {
        return mContext != null ? mContext : Utils.getApp();
    }

    /**
     * With a device code already stored only the configuration is fetched; otherwise a device
     * code is requested unless one request is already running. Returns whether a device code
     * request was started.
     */
    public boolean getInitdevcode() {
        if (CheckUserUtils.haveDeviceCode()) {
            LoadconfUtils.loadconf(getContext(), mCompositeDisposable);
            return false;
        }
        if (mDevcodeRequesting) {
            return false;
        }
        mDevcodeRequesting = true;
        new ZnqsyServiceImpl().initdevcode(mCompositeDisposable, new InitdevcodeRequest(), new MovieBeanObserver<InitdevcodeBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<InitdevcodeBean> response, @NotNull InitdevcodeBean bean) {
                super.onBusinessSuccess(response, bean);
                // The request headers read the device code from this file.
                if (FileIOUtils.writeFileFromString(SystemUtil.getDeviceCodeFile(), bean.getDevcode())) {
                    getUinfo();
                    LoadconfUtils.loadconf(getContext(), mCompositeDisposable);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mDevcodeRequesting = false;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mDevcodeRequesting = false;
            }
        });
        return true;
    }

    /**
     * Fetches the user and stores it, unless the stored user is already in sync.
     */
    public void getUinfo() {
        if (syncUserInfo) {
            return;
        }
        new ZnqsyServiceImpl().getUinfo(mCompositeDisposable, new GetUinfoRequest(), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<User> response, @NotNull User user) {
                super.onBusinessSuccess(response, user);
                if (ObjectUtils.isNotEmpty(user)) {
                    UserManager.Companion.getInstance(getContext()).updateUser(user);
                    syncUserInfo = true;
                }
            }
        });
    }

    public void setSyncUserInfo(boolean syncUserInfo) {
        this.syncUserInfo = syncUserInfo;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
